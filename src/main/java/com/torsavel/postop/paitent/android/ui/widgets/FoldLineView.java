/*
 * Draws a filled heart-rate area chart with labelled gridlines for 200, 100 and 0, plus five
 * elapsed-time labels along the bottom. onSizeChanged fixes the chart geometry and sets
 * isSizeChange. init waits for that flag, then builds the time labels and a closed Path from the
 * samples. onDraw fills that path and draws the axes and labels on top. All state lives in fields
 * written by those three paths and read by onDraw.
 */
package com.torsavel.postop.paitent.android.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.domain.recovery.HeartRateUnitDomain;
import com.torsavel.postop.sdk.android.business.log.LogHelper;

import java.util.List;

/**
 * 曲线图
 */
public class FoldLineView extends View {
    private final Context mContext;
    private int lineColor;
    private Paint mTextPaint;
    private Paint mPaint;
    private int height;
    private int width;
    /**
     * Top three quarters of the view height, where the samples are plotted. The bottom quarter
     * holds the time labels.
     */
    private int chartHeight;
    private int chartWidth;//图谱的宽度
    /**
     * Number of horizontal sample slots, one every 2 px of chartWidth.
     */
    private int pointNumber;//点的数量
    private Path mPath;
    /**
     * Left margin, w / 7, that holds the Y labels and marks where the plot starts.
     */
    private int chartAxisYWidth;
    private int rightSpaces;
    private boolean isSizeChange = false;
    /**
     * Labels at 1/5 through 5/5 of the total time, showing 0 seconds until init computes them.
     */
    private String time1 = "0\"", time2 = "0\"", time3 = "0\"", time4 = "0\"", time5 = "0\"";

    public FoldLineView(Context context) {
        this(context, null);
    }

    public FoldLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineColor = context.getResources().getColor(R.color.white);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FoldLineView, defStyleAttr, 0);
        try {
            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);
                // Index 0 of the FoldLineView styleable overrides lineColor, and white stays the
                // default.
                if (attr == 0) {
                    lineColor = a.getColor(i, context.getResources().getColor(R.color.white));
                }
            }
        } finally {
            // TypedArray must be recycled even if reading fails, hence the finally.
            a.recycle();
        }
        this.mContext = context;
        this.mTextPaint = new Paint();
        mTextPaint.setColor(this.lineColor);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(28);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        Rect IRect = new Rect();
        mTextPaint.getTextBounds("300", 0, "300".length() - 1, IRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPath != null) {
            // The sample area is filled rather than stroked. Because the path runs down to the
            // baseline at both ends, the fill covers the area under the curve.
            mPaint.setColor(Color.parseColor("#972E3F"));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawPath(mPath, mPaint);//画曲线
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(this.lineColor);
        // Alpha is set after setColor because setColor also replaces the alpha channel. Gridlines
        // and labels are therefore drawn at 160/255 opacity.
        mPaint.setAlpha(160);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The gridline heights match the y formula in calculatePoints: y = chartHeight / 250 *
        // (250 - v). So v = 200 gives chartHeight / 5, v = 100 gives 3/5 and v = 0 gives the
        // baseline. Text baselines sit 13 px lower.
        canvas.drawText("200", chartAxisYWidth / 2, chartHeight / 5 + 13, mTextPaint);
        canvas.drawLine(chartAxisYWidth, chartHeight / 5, chartAxisYWidth + chartWidth, chartHeight / 5, mPaint);
        canvas.drawText("100", chartAxisYWidth / 2, chartHeight * 3 / 5 + 13, mTextPaint);
        canvas.drawLine(chartAxisYWidth, chartHeight * 3 / 5, chartAxisYWidth + chartWidth, chartHeight * 3 / 5, mPaint);
        canvas.drawText("0", chartAxisYWidth / 2, chartHeight + 13, mTextPaint);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        // Right-aligned labels end at each fifth of the chart width and sit at chartHeight +
        // height / 8, the middle of the bottom quarter.
        canvas.drawText(time1, chartAxisYWidth + chartWidth / 5, chartHeight + height / 4 / 2, mTextPaint);
        canvas.drawText(time2, chartAxisYWidth + chartWidth * 2 / 5, chartHeight + height / 4 / 2, mTextPaint);
        canvas.drawText(time3, chartAxisYWidth + chartWidth * 3 / 5, chartHeight + height / 4 / 2, mTextPaint);
        canvas.drawText(time4, chartAxisYWidth + chartWidth * 4 / 5, chartHeight + height / 4 / 2, mTextPaint);
        canvas.drawText(time5, chartAxisYWidth + chartWidth, chartHeight + height / 4 / 2, mTextPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        // Example: w = 700 and h = 400 give chartHeight 300, chartWidth 546, pointNumber 273,
        // chartAxisYWidth 100 and rightSpaces 53.
        chartHeight = h * 3 / 4;
        chartWidth = (int) (w * 0.78021978f);
        pointNumber = chartWidth / 2;
        chartAxisYWidth = w / 7;
        rightSpaces = w / 13;

        width = w;
        isSizeChange = true;
    }

    public int getPointNumber() {
        if (pointNumber == 0) {
            // Before the first layout this estimates the count from the current width, which is 0
            // while the view is unmeasured.
            return (int) (getWidth() * 0.78021978f / 2);
        }
        return pointNumber;
    }

    public void init(final List<HeartRateUnitDomain> heartRateUnitDomainList, final long totalTime) {
        if (heartRateUnitDomainList != null) {
            // Points need the chart geometry, so until onSizeChanged has run the call repeats
            // itself every 500 ms. A null list is ignored without retrying.
            if (isSizeChange) {
                calculateTime(totalTime);
                calculatePoints(heartRateUnitDomainList);
            } else {
                // 尺寸未确定前延迟重试
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init(heartRateUnitDomainList, totalTime);
                    }
                }, 500);
            }
        }
    }

    private void calculateTime(long totalTime) {
        // totalTime is in milliseconds. For example, 300000 gives labels 60, 120, 180, 240 and 300
        // seconds, shown as 1'0", 2'0", 3'0", 4'0" and 5'0".
        time1 = formatTime(totalTime / 5 / 1000);
        time2 = formatTime(totalTime * 2 / 5 / 1000);
        time3 = formatTime(totalTime * 3 / 5 / 1000);
        time4 = formatTime(totalTime * 4 / 5 / 1000);
        time5 = formatTime(totalTime / 1000);

    }

    private String formatTime(long time) {
        int min = (int) (time / 60);
        int second = (int) (time % 60);
        String value;
        if (min <= 0) {
            // Seconds are not zero-padded, so 125 s becomes 2'5" and 45 s becomes 45".
            value = second + "\"";
        } else {
            value = min + "'" + second + "\"";
        }
        return value;
    }

    private void calculatePoints(final List<HeartRateUnitDomain> data) {
        if (data != null) {
            mPath = new Path();
            // The path starts and ends on the baseline, so close() produces a shape that fills
            // under the curve.
            mPath.moveTo(chartAxisYWidth, chartHeight);
            LogHelper.d("shot", "pointNumber>size");
            // With fewer samples than slots, every sample is plotted and spread across the chart
            // width.
            if (pointNumber > data.size()) {
                LogHelper.d("shot", "pointNumber>size");
                for (HeartRateUnitDomain heartRateValue : data) {
                    // A value of 250 maps to the top, and larger values are clamped to y = 0 so
                    // they stay inside the view.
                    float y = chartHeight / 250.0f * (250 - heartRateValue.heartRateValue);
                    if (y < 0) {
                        y = 0;
                    }
                    // x advances by chartWidth / size per list index. For example, 100 samples
                    // over 273 slots step about 5.46 px. The last sample is pinned to the right
                    // edge.
                    float x = chartAxisYWidth + data.indexOf(heartRateValue) * (pointNumber * 2.0f) / data.size();
                    if (data.indexOf(heartRateValue) == data.size() - 1) {
                        x = chartAxisYWidth + chartWidth;
                    }
                    mPath.lineTo(x, y);
                    LogHelper.d("shot", "x:" + x + "--y:" + y);
                }
                mPath.lineTo(chartWidth + chartAxisYWidth, chartHeight);
                mPath.close();
            } else {
                LogHelper.d("shot", "pointNumber<=size");
                // With at least as many samples as slots, each 2 px slot takes the nearest sample
                // at a proportional index. For example, 546 samples over 273 slots take index 2i.
                // The clamp guards against rounding past the end.
                for (int i = 0; i < pointNumber; i++) {
                    int index = Math.round((float) data.size() / pointNumber * i);
                    if (index >= data.size()) {
                        index = data.size() - 1;
                    }
                    float y = chartHeight / 250.0f * (250 - data.get(index).heartRateValue);
                    if (y < 0) {
                        y = 0;
                    }
                    float x = chartAxisYWidth + i * 2;
                    mPath.lineTo(x, y);
                    LogHelper.d("shot", "x:" + x + "--y:" + y);
                }
                mPath.lineTo(chartWidth + chartAxisYWidth, chartHeight);
                LogHelper.d("shot", "x:" + (chartWidth + chartAxisYWidth) + "--y:" + chartHeight);
                LogHelper.d("shot", "x:" + chartAxisYWidth + "--y:" + chartHeight);
                mPath.close();
            }
            // Triggers onDraw with the new path. An empty list still yields a path that lies flat
            // on the baseline.
            invalidate();
        }
    }


}
