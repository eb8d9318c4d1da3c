package com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.camera.CameraManager;

/**
 * 扫描框: darkens the screen around the framing rectangle and outlines it, over the camera
 * preview.
 */
public final class ViewfinderView extends View {

  private static final int MASK_COLOR = 0x60000000;
  private static final int FRAME_COLOR = 0xFF21B0A6;
  private static final int FRAME_WIDTH = 4;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private CameraManager cameraManager;

  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setCameraManager(CameraManager cameraManager) {
    this.cameraManager = cameraManager;
  }

  public void drawViewfinder() {
    invalidate();
  }

  @Override
  public void onDraw(Canvas canvas) {
    if (cameraManager == null) {
      return;
    }
    Rect frame = cameraManager.getFramingRect();
    if (frame == null) {
      return;
    }
    int width = canvas.getWidth();
    int height = canvas.getHeight();
    paint.setColor(MASK_COLOR);
    canvas.drawRect(0, 0, width, frame.top, paint);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
    canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
    canvas.drawRect(0, frame.bottom, width, height, paint);
    paint.setColor(FRAME_COLOR);
    canvas.drawRect(frame.left, frame.top, frame.right, frame.top + FRAME_WIDTH, paint);
    canvas.drawRect(frame.left, frame.bottom - FRAME_WIDTH, frame.right, frame.bottom, paint);
    canvas.drawRect(frame.left, frame.top, frame.left + FRAME_WIDTH, frame.bottom, paint);
    canvas.drawRect(frame.right - FRAME_WIDTH, frame.top, frame.right, frame.bottom, paint);
  }

}
