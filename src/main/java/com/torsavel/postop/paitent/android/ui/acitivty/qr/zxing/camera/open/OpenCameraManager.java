package com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.camera.open;

/**
 * Gives the {@link OpenCameraInterface} CameraManager opens the camera through.
 */
public final class OpenCameraManager {

  private OpenCameraManager() {
  }

  public static OpenCameraInterface build() {
    return new DefaultOpenCameraInterface();
  }

}
