/*
 * Builds the animators to run on a given item view.
 */
package cn.quateza.patient.commonlib.widget.recyclerview.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
