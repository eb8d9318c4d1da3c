package cn.quateza.patient.commonlib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * @desp 运动轨迹动画: draws a track (screen points) from its start, with the start icon at the first
 * point and a ball at the moving end, then tells the listener it has finished.
 */
public class SportTrailView extends View {

    private static final long DURATION = 2000;

    public interface OnTrailChangeListener {
        void onFinish();
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path trail = new Path();
    private final Path drawn = new Path();
    private final float[] head = new float[2];
    private PathMeasure measure;
    private Bitmap startIcon;
    private Bitmap ball;
    private Point start;
    private ValueAnimator animator;

    public SportTrailView(Context context) {
        this(context, null);
    }

    public SportTrailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportTrailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setColor(Color.parseColor("#00ff42"));
    }

    public void drawSportLine(List<Point> points, @DrawableRes int startRes, @DrawableRes int ballRes,
                              final OnTrailChangeListener listener) {
        if (animator != null) {
            animator.cancel();
        }
        trail.reset();
        drawn.reset();
        if (points == null || points.isEmpty()) {
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        start = points.get(0);
        trail.moveTo(start.x, start.y);
        for (int i = 1; i < points.size(); i++) {
            trail.lineTo(points.get(i).x, points.get(i).y);
        }
        measure = new PathMeasure(trail, false);
        startIcon = BitmapFactory.decodeResource(getResources(), startRes);
        ball = BitmapFactory.decodeResource(getResources(), ballRes);
        head[0] = start.x;
        head[1] = start.y;
        final float length = measure.getLength();
        animator = ValueAnimator.ofFloat(0f, length);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float distance = (Float) animation.getAnimatedValue();
                drawn.reset();
                measure.getSegment(0, distance, drawn, true);
                measure.getPosTan(distance, head, null);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null && !cancelled) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (start == null) {
            return;
        }
        canvas.drawPath(drawn, linePaint);
        drawCentred(canvas, startIcon, start.x, start.y);
        drawCentred(canvas, ball, head[0], head[1]);
    }

    private static void drawCentred(Canvas canvas, Bitmap bitmap, float x, float y) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
