package com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.camera.open.OpenCameraManager;

import java.io.IOException;

/**
 * 相机: opens the camera on the preview surface, runs the preview and hands one preview frame at a
 * time to the decoder. The framing rectangle (a centred square on the screen) is the part of each
 * frame that is decoded.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

  private final Context context;
  private final FrameCallback previewCallback = new FrameCallback();
  private Camera camera;
  private Point screenResolution;
  private Point previewResolution;
  private Rect framingRect;
  private Rect framingRectInPreview;
  private boolean previewing;

  public CameraManager(Context context) {
    this.context = context;
  }

  public synchronized void openDriver(SurfaceHolder holder) throws IOException {
    if (camera == null) {
      camera = OpenCameraManager.build().open();
      if (camera == null) {
        throw new IOException("no camera");
      }
    }
    camera.setPreviewDisplay(holder);
    Camera.Size size = camera.getParameters().getPreviewSize();
    previewResolution = new Point(size.width, size.height);
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
  }

  public synchronized boolean isOpen() {
    return camera != null;
  }

  public synchronized void closeDriver() {
    if (camera != null) {
      camera.release();
      camera = null;
      framingRect = null;
      framingRectInPreview = null;
    }
  }

  public synchronized Camera getCamera() {
    return camera;
  }

  public synchronized void startPreview() {
    if (camera != null && !previewing) {
      camera.startPreview();
      previewing = true;
    }
  }

  public synchronized void stopPreview() {
    if (camera != null && previewing) {
      camera.stopPreview();
      previewCallback.handler = null;
      previewing = false;
    }
  }

  /**
   * The next preview frame goes to the handler as message {@code what} (arg1, arg2: its width and
   * height; obj: the NV21 bytes).
   */
  public synchronized void requestPreviewFrame(Handler handler, int what) {
    if (camera != null && previewing) {
      previewCallback.handler = handler;
      previewCallback.what = what;
      camera.setOneShotPreviewCallback(previewCallback);
    }
  }

  /**
   * The scanning square on the screen: 5/8 of the shorter side, centred.
   */
  public synchronized Rect getFramingRect() {
    if (framingRect == null && screenResolution != null) {
      int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
      int left = (screenResolution.x - side) / 2;
      int top = (screenResolution.y - side) / 2;
      framingRect = new Rect(left, top, left + side, top + side);
    }
    return framingRect;
  }

  /**
   * The framing rectangle in the coordinates of a preview frame.
   */
  public synchronized Rect getFramingRectInPreview() {
    if (framingRectInPreview == null) {
      Rect rect = getFramingRect();
      if (rect == null || previewResolution == null) {
        return null;
      }
      framingRectInPreview = new Rect(rect.left * previewResolution.x / screenResolution.x,
          rect.top * previewResolution.y / screenResolution.y,
          rect.right * previewResolution.x / screenResolution.x,
          rect.bottom * previewResolution.y / screenResolution.y);
    }
    return framingRectInPreview;
  }

  /**
   * The luminance of the framing rectangle of a preview frame (its Y plane).
   */
  public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
    Rect rect = getFramingRectInPreview();
    if (rect == null) {
      return null;
    }
    return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
        rect.width(), rect.height(), false);
  }

  private final class FrameCallback implements Camera.PreviewCallback {
    Handler handler;
    int what;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
      Handler target = handler;
      Point size = previewResolution;
      if (target != null && size != null) {
        target.obtainMessage(what, size.x, size.y, data).sendToTarget();
        handler = null;
      }
    }
  }

}
