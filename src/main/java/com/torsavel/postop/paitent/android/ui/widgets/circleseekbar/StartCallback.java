/*
 * Notified when the view's countdown ends and progress drawing begins.
 */
package com.torsavel.postop.paitent.android.ui.widgets.circleseekbar;

public interface StartCallback {
    void onStart();
}
