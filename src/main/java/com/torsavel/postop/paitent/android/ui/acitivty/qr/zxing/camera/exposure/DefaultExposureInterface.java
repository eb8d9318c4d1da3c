/*
 * Exposure strategy that leaves the camera parameters unchanged whether or not the light is on.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.camera.exposure;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
public final class DefaultExposureInterface implements ExposureInterface {
  
  @Override
  public void setExposure(Camera.Parameters parameters, boolean lightOn) {
    // Do nothing
  }
  
}
