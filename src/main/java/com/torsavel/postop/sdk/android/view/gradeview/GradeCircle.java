package com.torsavel.postop.sdk.android.view.gradeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A gauge ring: a disc of the background colour, the track from Start to End (fractions of the
 * full turn, 0 at the bottom, clockwise) shaded by BaseColors, and over it the part Percent (0-1)
 * of the track shaded by Colors. Set the fields, call Init(), then showValue.
 */
public class GradeCircle extends View {

    public float RadiusPx = 100f;
    public float Start = 0f;
    public float End = 1f;
    public float LineWidth = 8f;
    /** Seconds the value takes to fill when animated. */
    public int Duration = 1;
    public float Percent = 0f;
    public List<CircleColorSpan> BaseColors;
    public List<CircleColorSpan> Colors;

    private int backgroundColor = Color.TRANSPARENT;
    private float shownPercent;
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public GradeCircle(Context context) {
        super(context);
    }

    public GradeCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * Takes the geometry set in the fields; the value starts empty.
     */
    public void Init() {
        discPaint.setColor(backgroundColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(LineWidth);
        shownPercent = 0f;
        invalidate();
    }

    /**
     * Shows Percent: filled over Duration seconds when animated, else at once.
     */
    public void showValue(boolean animate) {
        if (!animate) {
            shownPercent = Percent;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, Percent);
        animator.setDuration(Duration * 1000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownPercent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (RadiusPx * 2 + LineWidth * 2);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, RadiusPx + LineWidth, discPaint);
        oval.set(cx - RadiusPx, cy - RadiusPx, cx + RadiusPx, cy + RadiusPx);
        drawArc(canvas, cx, cy, BaseColors, End - Start);
        if (shownPercent > 0) {
            drawArc(canvas, cx, cy, Colors, (End - Start) * Math.min(shownPercent, 1f));
        }
    }

    private void drawArc(Canvas canvas, float cx, float cy, List<CircleColorSpan> spans, float sweep) {
        if (spans == null || spans.isEmpty()) {
            ringPaint.setShader(null);
            ringPaint.setColor(Color.LTGRAY);
        } else {
            int[] colors = new int[spans.size() * 2];
            float[] positions = new float[spans.size() * 2];
            for (int i = 0; i < spans.size(); i++) {
                colors[i * 2] = spans.get(i).StartColor;
                colors[i * 2 + 1] = spans.get(i).EndColor;
                positions[i * 2] = spans.get(i).Start;
                positions[i * 2 + 1] = spans.get(i).End;
            }
            SweepGradient gradient = new SweepGradient(cx, cy, colors, positions);
            Matrix matrix = new Matrix();
            matrix.setRotate(90, cx, cy);
            gradient.setLocalMatrix(matrix);
            ringPaint.setShader(gradient);
        }
        canvas.drawArc(oval, 90 + Start * 360, sweep * 360, false, ringPaint);
    }
}
