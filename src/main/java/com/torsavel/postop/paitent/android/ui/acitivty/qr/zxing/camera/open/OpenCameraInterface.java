/*
 * Contract for obtaining an opened legacy Camera, so callers can swap how it is opened.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.camera.open;

import android.hardware.Camera;

public interface OpenCameraInterface {

  public Camera open();

}
