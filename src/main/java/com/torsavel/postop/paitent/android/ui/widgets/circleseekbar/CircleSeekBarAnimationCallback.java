/*
 * Callback contract for the start and stop of an animation.
 */
package com.torsavel.postop.paitent.android.ui.widgets.circleseekbar;

public interface CircleSeekBarAnimationCallback {

    void onAnimationStart();

    void onAnimationStop();
}
