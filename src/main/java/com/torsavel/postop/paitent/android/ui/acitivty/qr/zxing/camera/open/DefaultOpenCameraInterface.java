/*
 * Returns the first back-facing camera through the legacy Camera.open(), which yields null when
 * the device has none.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.camera.open;

import android.hardware.Camera;

@SuppressWarnings("deprecation") // camera APIs
final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    return Camera.open();
  }

}
