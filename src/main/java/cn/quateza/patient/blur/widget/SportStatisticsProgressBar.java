/*
 * Draws a thin horizontal progress bar in two passes: a grey rounded track across the full width,
 * then a filled part whose length is proportional to currentProgress within [min, max], green once
 * progress reaches the critical time and grey before, with a narrow white tick at the critical
 * position. Callers set all values through setProgress, which clamps the progress and calls
 * invalidate so that onDraw repaints. The width comes from onLayout, while the drawn height is
 * always mHeight, not the view height.
 */
package cn.quateza.patient.blur.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class SportStatisticsProgressBar extends View {

    private Paint reachPaint;
    private Paint unReachPaint;

    private int unReachColor = Color.parseColor("#D8D8D8");
    /**
     * Calling getResources here works because field initializers run after the View super
     * constructor; at density 2 this is 8 * 2 + 0.5 truncated to 16 px.
     */
    private int mHeight = dip2Px(8);
    private int mWidth;
    private int currentProgress = 24;

    private int min = 0;
    private int max = 100;
    private int mCriticalTime = 45;
    private static final int mCriticalValue = 25;
    public SportStatisticsProgressBar(Context context) {
        this(context, null);
    }

    public SportStatisticsProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportStatisticsProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        unReachPaint = new Paint();
        unReachPaint.setAntiAlias(true);
        unReachPaint.setColor(unReachColor);
        unReachPaint.setStyle(Paint.Style.FILL);

        reachPaint = new Paint();
        reachPaint.setAntiAlias(true);
        reachPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measure(widthMeasureSpec, true), measure(heightMeasureSpec, false));
    }

    private int measure(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        result = val;
        // with wrap_content the height is at least the bar height
        if (mode == MeasureSpec.AT_MOST) {
            if (!isWidth) {
                result = Math.max(result, mHeight);
            }
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // mWidth stays 0 until the first layout, so any draw before that paints zero-width shapes.
        if (changed) {
            mWidth = right - left;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawUnReachProgress(canvas);
        drawReachProgress(canvas);
    }

    private void drawUnReachProgress(Canvas canvas) {
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.right = mWidth;
        rectF.top = 0;
        rectF.bottom  = mHeight;
        canvas.drawRoundRect(rectF, mHeight/2, mHeight/2, unReachPaint);
    }

    private void drawReachProgress(Canvas canvas) {

        // The colour is set again on every draw because the tick drawn below leaves reachPaint
        // white.
        if (currentProgress >= mCriticalTime) {
            reachPaint.setColor(Color.parseColor("#56C66A"));
        } else {
            reachPaint.setColor(Color.parseColor("#B2B2B2"));
        }

        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = 0;
        rectF.bottom = mHeight;
        // Float division keeps fractions: min 0, max 100, progress 24 and width 400 give right =
        // 24 * 400 / 100 = 96 px.
        rectF.right = (currentProgress - min) * mWidth / (max * 1f - min);
        // too short for rounded ends: draw a dot instead
        if (rectF.right <= mHeight) {
            // The circle's diameter is the filled length, so the dot grows with progress until it
            // reaches bar height; progress equal to min gives radius 0 and nothing shows.
            canvas.drawCircle(rectF.right / 2, rectF.bottom / 2, rectF.right / 2 , reachPaint);
        } else {
            canvas.drawRoundRect(rectF, mHeight/2, mHeight/2, reachPaint);
        }

        // white marker at the critical time
        float per = (mCriticalTime - min) / (max * 1f -min);
        rectF.top = 0;
        rectF.bottom = mHeight;
        // The tick spans dip2Px(0.25f) on each side of the critical position; at density 2 that is
        // 1 px each way, while at density 1 it rounds to 0 and the tick has no width.
        rectF.left = mWidth * per - dip2Px(0.25f);
        rectF.right = mWidth * per + dip2Px(0.25f);
        reachPaint.setColor(Color.parseColor("#FFFFFF"));
        canvas.drawRect(rectF, reachPaint);
    }

    /**
     * Range and critical time are stored before clamping because the clamp reads the new max and
     * min: progress 130 with maxTime 120 is stored as 120. Note that maxTime comes before minTime
     * in the argument order.
     */
    public void setProgress(int progress, int criticalTime, int maxTime, int minTime) {
        this.max = maxTime;
        this.min = minTime;
        this.mCriticalTime = criticalTime;
        if (progress > max) {
            this.currentProgress = max;
        } else if (progress < min) {
            this.currentProgress = min;
        } else {
            this.currentProgress = progress;
        }
        invalidate();
    }

    public int dip2Px(float dipValue){
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        return (int)(dipValue * scale + 0.5f);
    }

}
