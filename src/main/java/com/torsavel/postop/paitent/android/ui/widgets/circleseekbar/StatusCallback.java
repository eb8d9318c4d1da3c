/*
 * Receives the view's status changes; repeating NORMAL calls onNormal again.
 */
package com.torsavel.postop.paitent.android.ui.widgets.circleseekbar;

public interface StatusCallback {
    void onNormal();
    void onInThere();
    void onWarning();
    void onDangerours();
}
