package cn.quateza.patient.sport.common.widget;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.quateza.patient.resource.utils.DensityUtils;

/**
 * Two rings of percentages (0-100): the outer one is today's goal done, the inner one the bottom
 * value. setmValue animates the outer ring to its value and tells the OnValueChangeListener each
 * step, the last step with the value itself; beginContinue says whether the next animation goes on
 * from the value shown (true) or starts again from 0 (false).
 */
public class CircleProgressView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private static final long DURATION = 1000;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF outer = new RectF();
    private final RectF inner = new RectF();
    private final float ringWidth;

    private float mValue;
    private float bottomValue;
    private boolean continueFromShown;
    private TimeInterpolator interpolator;
    private OnValueChangeListener listener;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringWidth = DensityUtils.dp2px(context, 8);
        for (Paint paint : new Paint[]{trackPaint, valuePaint, bottomPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        trackPaint.setColor(Color.parseColor("#EEEEEE"));
        valuePaint.setColor(Color.parseColor("#3AC58A"));
        bottomPaint.setColor(Color.parseColor("#F5A623"));
    }

    public void beginContinue(boolean fromShown) {
        continueFromShown = fromShown;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void setmValue(float value) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(continueFromShown ? mValue : 0, value);
        animator.setDuration(DURATION);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mValue = (float) animation.getAnimatedValue();
                if (listener != null) {
                    listener.onValueChange(mValue);
                }
                invalidate();
            }
        });
        animator.start();
    }

    public void setBottomValue(float value) {
        bottomValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringWidth / 2;
        outer.set(half, half, getWidth() - half, getHeight() - half);
        inner.set(outer);
        inner.inset(ringWidth * 1.5f, ringWidth * 1.5f);
        canvas.drawArc(outer, 0, 360, false, trackPaint);
        canvas.drawArc(inner, 0, 360, false, trackPaint);
        canvas.drawArc(outer, -90, 360 * Math.min(mValue, 100) / 100, false, valuePaint);
        canvas.drawArc(inner, -90, 360 * Math.min(bottomValue, 100) / 100, false, bottomPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
