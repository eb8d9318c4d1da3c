/*
 * Stand-in for FlycoBanner's ZoomInEnter, written from this app's calls (a class literal for
 * setSelectAnimClass): the selected indicator grows from half size to full size.
 */
package com.flyco.banner.anim.select;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.banner.anim.BaseAnimator;

public class ZoomInEnter extends BaseAnimator {

    @Override
    public Animator createAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f));
        set.setDuration(200);
        return set;
    }
}
