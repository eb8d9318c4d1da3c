package cn.quateza.patient.commonlib.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Zoomable image of the photo browsers: the zooming ImageView of the stand-in library, with zoom
 * and two-finger rotation switched on by {@link #enable()} and {@link #enableRotate()}, and tap
 * callbacks.
 */
public class PhotoView extends com.github.chrisbanes.photoview.PhotoView {

    private boolean zoomEnabled;
    private boolean rotateEnabled;
    private GestureDetector.OnDoubleTapListener onDoubleTapListener;
    private final GestureDetector tapDetector;
    private float lastAngle = Float.NaN;
    private final OnRotateListener rotateListener = new OnRotateListener() {
        @Override
        public void onRotate(float degrees, float focusX, float focusY) {
            setPivotX(focusX);
            setPivotY(focusY);
            setRotation(getRotation() + degrees);
        }
    };

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
        tapDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onDoubleTapListener != null) {
                    return onDoubleTapListener.onSingleTapConfirmed(e);
                }
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return onDoubleTapListener != null && onDoubleTapListener.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return onDoubleTapListener != null && onDoubleTapListener.onDoubleTapEvent(e);
            }
        });
    }

    /** 启用缩放 */
    public void enable() {
        zoomEnabled = true;
    }

    /** 启用旋转 */
    public void enableRotate() {
        rotateEnabled = true;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        this.onDoubleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        if (rotateEnabled) {
            trackRotation(event);
        }
        if (zoomEnabled) {
            super.onTouchEvent(event);
        }
        return true;
    }

    private void trackRotation(MotionEvent event) {
        if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            lastAngle = Float.NaN;
            return;
        }
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (!Float.isNaN(lastAngle)) {
            rotateListener.onRotate(angle - lastAngle, (event.getX(0) + event.getX(1)) / 2,
                    (event.getY(0) + event.getY(1)) / 2);
        }
        lastAngle = angle;
    }
}
