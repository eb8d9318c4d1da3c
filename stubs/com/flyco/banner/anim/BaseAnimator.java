/*
 * Part of the FlycoBanner stand-in, written for this app's calls: the kind of class
 * BaseIndicatorBanner.setSelectAnimClass takes; it makes the animation played on the indicator of
 * the page just shown.
 */
package com.flyco.banner.anim;

import android.animation.Animator;
import android.view.View;

public abstract class BaseAnimator {

    public abstract Animator createAnimator(View view);
}
