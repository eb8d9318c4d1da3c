/*
 * Draws a 0–100 progress bar: a full-width rounded track in the unreached colour, covered from the
 * left by a rounded fill in the reached colour whose length is proportional to the progress. The
 * colours and bar height come from the CommonSportProgressBar attributes, with the defaults below
 * as fallback. Measurement and layout settle mWidth and mHeight for onDraw, and setProgress checks
 * the value before redrawing.
 */
package cn.quateza.patient.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.quateza.patient.commonlib.R;

public class SportProgressBar extends View {
    private int unReachColor = Color.parseColor("#D8D8D8");
    private int reachColor = Color.parseColor("#56C66A");
    /**
     * Field initialisers run after the superclass constructor, so getResources() is already
     * usable; 8 dp becomes 24 px at density 3.
     */
    private float mHeight = dip2Px(8);
    private float currentProgress = 24f;
    private Paint unReachPaint;
    private Paint reachPaint;
    private int mWidth;
    private int min = 0;
    private int max = 100;

    public SportProgressBar(Context context) {
        this(context, null);
    }

    public SportProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute values override the defaults, and the array is recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonSportProgressBar, defStyleAttr, 0);
        unReachColor = typedArray.getColor(R.styleable.CommonSportProgressBar_common_unReachColor, unReachColor);
        reachColor = typedArray.getColor(R.styleable.CommonSportProgressBar_common_reachColor, reachColor);
        mHeight = typedArray.getDimension(R.styleable.CommonSportProgressBar_common_progressHeight, mHeight);
        typedArray.recycle();
        init();
    }

    private void init() {
        unReachPaint = new Paint();
        unReachPaint.setAntiAlias(true);
        unReachPaint.setColor(unReachColor);
        unReachPaint.setStyle(Paint.Style.FILL);
        reachPaint = new Paint();
        reachPaint.setAntiAlias(true);
        reachPaint.setColor(reachColor);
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
        int size = MeasureSpec.getSize(measureSpec);
        // Under AT_MOST the bar height, capped at the offered size, becomes both the result and
        // the new mHeight; other modes, and the width, take the spec size.
        if (mode == MeasureSpec.AT_MOST && !isWidth) {
            mHeight = Math.min(size, mHeight);
            result = (int) mHeight;
        } else {
            result = size;
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            mWidth = right - left;
            // On a size change the height grows to the laid-out height when that is larger, so a
            // taller exact height makes the bar fill the view.
            mHeight = Math.max(bottom - top, mHeight);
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
        rectF.bottom = mHeight;
        canvas.drawRoundRect(rectF, mHeight / 2, mHeight / 2, unReachPaint);
    }

    private void drawReachProgress(Canvas canvas) {
        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.top = 0;
        rectF.bottom = mHeight;
        // With min 0 this is progress·width/100; e.g. width 400 and progress 24 give 96 px.
        rectF.right = (currentProgress - min) * mWidth / max - min;
        if (currentProgress > 0) {
            // A fill no longer than the bar height is drawn as a circle of diameter mHeight at the
            // left end, so short progress stays round; e.g. mHeight 16 and progress 3 on 400 px
            // give 12, drawn as a circle of radius 8. Zero progress draws nothing.
            if (rectF.right <= mHeight) {
                canvas.drawCircle(rectF.bottom / 2, rectF.bottom / 2, rectF.bottom / 2, reachPaint);
            } else {
                canvas.drawRoundRect(rectF, mHeight / 2, mHeight / 2, reachPaint);
            }
        }
    }

    public void setProgress(float progress) {
        // Values outside [min, max] are rejected with IllegalArgumentException.
        if (progress < min || progress > max) {
            throw new IllegalArgumentException("进度必须小于等于100或者大于等于0");
        }
        currentProgress = progress;
        invalidate();
    }

    public void setProgressAndReachColor(float progress, @ColorInt int color) {
        // The colour is set on the paint before setProgress checks the value and redraws.
        reachPaint.setColor(color);
        setProgress(progress);
    }

    private int dip2Px(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
