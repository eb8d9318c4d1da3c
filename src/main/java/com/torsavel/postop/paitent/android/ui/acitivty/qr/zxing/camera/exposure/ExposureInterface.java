/*
 * Contract for adjusting exposure in camera parameters according to whether the light is on.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.camera.exposure;

import android.hardware.Camera;

@SuppressWarnings("deprecation")
public interface ExposureInterface {
  
  void setExposure(Camera.Parameters parameters, boolean lightOn);
  
}
