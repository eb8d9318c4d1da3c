/*
 * Declares a callback that reports a rotation step and its pivot point.
 */
package com.torsavel.postop.paitent.android.ui.widgets.photoview;

interface OnRotateListener {
    public void onRotate(float detaRotateAngle, float originX, float originY);
}
