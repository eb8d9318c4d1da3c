package com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.camera.CameraManager;

import java.util.Map;

/**
 * Runs the scan on the main thread: starts the preview, asks for frames until the decode thread
 * finds a code, then hands the result to the activity.
 */
final class CaptureActivityHandler extends Handler {

  static final int DECODE = 1;
  static final int DECODE_SUCCEEDED = 2;
  static final int DECODE_FAILED = 3;
  static final int QUIT = 4;

  private final CaptureActivity activity;
  private final CameraManager cameraManager;
  private final DecodeThread decodeThread;
  private boolean done;

  CaptureActivityHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints,
      CameraManager cameraManager) {
    super(Looper.getMainLooper());
    this.activity = activity;
    this.cameraManager = cameraManager;
    decodeThread = new DecodeThread(this, cameraManager, hints);
    decodeThread.start();
    cameraManager.startPreview();
    cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
    activity.drawViewfinder();
  }

  @Override
  public void handleMessage(Message message) {
    if (done) {
      return;
    }
    if (message.what == DECODE_SUCCEEDED) {
      done = true;
      activity.handleDecode((Result) message.obj, null, 1.0f);
    } else if (message.what == DECODE_FAILED) {
      cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
    }
  }

  void quitSynchronously() {
    done = true;
    cameraManager.stopPreview();
    Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
    try {
      decodeThread.join(500L);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    removeMessages(DECODE_SUCCEEDED);
    removeMessages(DECODE_FAILED);
  }

}
