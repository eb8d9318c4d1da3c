package com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.camera.CameraManager;
import com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.view.ViewfinderView;
import com.torsavel.postop.sdk.android.business.log.LogHelper;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫码界面的基类: shows the camera preview on the subclass's surface view with the viewfinder over
 * it, decodes the preview frames until a code is found and passes it to
 * {@link #handleResult(Result)}. The subclass names its layout, views, charset, hints and decode
 * mode ("QR_CODE_MODE" reads QR codes only; anything else, every format zxing knows).
 */
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback {

  public static final String QR_CODE_MODE = "QR_CODE_MODE";

  private CameraManager cameraManager;
  private CaptureActivityHandler handler;
  private ViewfinderView viewfinderView;
  private boolean hasSurface;

  public abstract int getLayoutId();

  public abstract int getViewfinderViewId();

  public abstract int getSufaceViewId();

  public abstract String getCharset();

  public abstract Map<DecodeHintType, ?> getDecodeHintType();

  public abstract String getDecodeMode();

  public abstract void handleResult(Result result);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(getLayoutId());
  }

  @Override
  protected void onResume() {
    super.onResume();
    cameraManager = new CameraManager(getApplication());
    viewfinderView = (ViewfinderView) findViewById(getViewfinderViewId());
    viewfinderView.setCameraManager(cameraManager);
    SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(getSufaceViewId())).getHolder();
    if (hasSurface) {
      initCamera(surfaceHolder);
    } else {
      surfaceHolder.addCallback(this);
    }
  }

  @Override
  protected void onPause() {
    if (handler != null) {
      handler.quitSynchronously();
      handler = null;
    }
    cameraManager.closeDriver();
    if (!hasSurface) {
      ((SurfaceView) findViewById(getSufaceViewId())).getHolder().removeCallback(this);
    }
    super.onPause();
  }

  public CameraManager getCameraManager() {
    return cameraManager;
  }

  public void drawViewfinder() {
    viewfinderView.drawViewfinder();
  }

  /**
   * A code was read (from the camera, or from a picture the subclass decoded); null when none.
   */
  public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
    handleResult(rawResult);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    if (!hasSurface) {
      hasSurface = true;
      initCamera(holder);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    hasSurface = false;
  }

  private void initCamera(SurfaceHolder surfaceHolder) {
    if (cameraManager.isOpen()) {
      return;
    }
    try {
      cameraManager.openDriver(surfaceHolder);
      if (handler == null) {
        handler = new CaptureActivityHandler(this, hints(getDecodeMode(), getCharset(),
            getDecodeHintType()), cameraManager);
      }
    } catch (IOException | RuntimeException e) {
      // no camera, or it is in use
      LogHelper.w("CaptureActivity", e);
      finish();
    }
  }

  private static Map<DecodeHintType, Object> hints(String decodeMode, String charset,
      Map<DecodeHintType, ?> extra) {
    Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    if (extra != null) {
      hints.putAll(extra);
    }
    if (QR_CODE_MODE.equals(decodeMode)) {
      hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
    }
    if (!TextUtils.isEmpty(charset)) {
      hints.put(DecodeHintType.CHARACTER_SET, charset);
    }
    return hints;
  }

  /**
   * Reads a code from a picture; null when it holds none.
   */
  public static Result paseBitmap(Bitmap bitmap, Map<DecodeHintType, ?> hints) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    try {
      return new MultiFormatReader().decode(
          new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
          hints);
    } catch (NotFoundException e) {
      return null;
    }
  }

}
