/*
 * Package-private callback for a rotation by some degrees about a focus point.
 */
package cn.quateza.patient.commonlib.widget.photoview;

interface OnRotateListener {
    void onRotate(float degrees, float focusX, float focusY);
}
