package com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.camera.CameraManager;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程: decodes the preview frames off the main thread and tells the capture handler whether a
 * code was found.
 */
final class DecodeThread extends Thread {

  private final CaptureActivityHandler captureHandler;
  private final CameraManager cameraManager;
  private final MultiFormatReader reader = new MultiFormatReader();
  private final CountDownLatch handlerReady = new CountDownLatch(1);
  private Handler handler;

  DecodeThread(CaptureActivityHandler captureHandler, CameraManager cameraManager,
      Map<DecodeHintType, Object> hints) {
    this.captureHandler = captureHandler;
    this.cameraManager = cameraManager;
    reader.setHints(hints);
  }

  Handler getHandler() {
    try {
      handlerReady.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return handler;
  }

  @Override
  public void run() {
    Looper.prepare();
    handler = new Handler() {
      @Override
      public void handleMessage(Message message) {
        if (message.what == CaptureActivityHandler.DECODE) {
          decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == CaptureActivityHandler.QUIT) {
          Looper.myLooper().quit();
        }
      }
    };
    handlerReady.countDown();
    Looper.loop();
  }

  private void decode(byte[] data, int width, int height) {
    Result result = null;
    LuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
    if (source != null) {
      try {
        result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
      } catch (ReaderException e) {
        // no code in this frame
      } finally {
        reader.reset();
      }
    }
    if (result != null) {
      captureHandler.obtainMessage(CaptureActivityHandler.DECODE_SUCCEEDED, result).sendToTarget();
    } else {
      captureHandler.obtainMessage(CaptureActivityHandler.DECODE_FAILED).sendToTarget();
    }
  }

}
