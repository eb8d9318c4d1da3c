/*
 * Custom View that draws a heart-rate area chart: a filled path over grid lines labeled 200, 100
 * and 0, and five elapsed-time labels. onSizeChanged derives the geometry. init then formats the
 * labels and builds the path, retrying every 500 ms until a size exists. calculatePoints maps
 * values onto a 0 to 250 scale and calls invalidate so onDraw paints the result.
 */
package cn.quateza.patient.sport.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.sport.domain.HeartRatePointDomain;

import java.util.List;

/**
 * 心率页面折线图
 */
public class FoldLineView extends View {

    private Paint mPaint, mTextPaint;
    /**
     * Field initializers run after the View super constructor, so getResources in dipToPx already
     * has a context here.
     */
    private int mTextSize = dipToPx(13);// 默认13dp
    private int lineColor;
    private int height, width;
    private int chartWidth;// 折线图宽度
    private int chartHeight;// 折线图高度
    private int chartAxisYWidth;// 折线图y轴所占宽度
    private int rightSpaces;// 折线图右边距
    private Path mPath;
    private boolean isSizeChange = false;
    private String time1 = "0\"", time2 = "0\"", time3 = "0\"", time4 = "0\"", time5 = "0\"";
    /**
     * Samples the plot can show, one per two pixels of chart width; it is 0 until the first
     * onSizeChanged.
     */
    private int pointNumber;

    public FoldLineView(Context context) {
        this(context, null);
    }

    public FoldLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Text and grid lines share one color: sport_textColor if set, otherwise res_white.
        lineColor = context.getResources().getColor(R.color.res_white);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.sport_FoldLineView, defStyleAttr, 0);
        try {
            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.sport_FoldLineView_sport_textColor) {
                    lineColor = a.getColor(i, context.getResources().getColor(R.color.res_white));
                }
            }
        } finally {
            a.recycle();
        }
        mTextPaint = new Paint();
        mTextPaint.setColor(lineColor);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);

        Rect IRect = new Rect();
        mTextPaint.getTextBounds("300", 0, "300".length() - 1, IRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPath != null) {
            // setColor also replaces alpha, so this opaque fill drops the alpha 160 left from the
            // previous frame's grid lines.
            mPaint.setColor(Color.parseColor("#972E3F"));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawPath(mPath, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(lineColor);
        mPaint.setAlpha(160);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        // 画横轴
        canvas.drawText(200 + "", chartAxisYWidth / 2, chartHeight / 5 + (mTextSize / 2 - 2), mTextPaint);
        // Grid rows match the scale in calculatePoints: 200 maps to chartHeight / 5, 100 to
        // chartHeight * 3 / 5, and 0 to the baseline.
        canvas.drawLine(chartAxisYWidth, chartHeight / 5, chartAxisYWidth + chartWidth, chartHeight / 5, mPaint);

        canvas.drawText(100 + "", chartAxisYWidth / 2, chartHeight * 3 / 5 + (mTextSize / 2 - 2), mTextPaint);
        canvas.drawLine(chartAxisYWidth, chartHeight * 3 / 5, chartAxisYWidth + chartWidth, chartHeight * 3 / 5, mPaint);

        canvas.drawText(0 + "", chartAxisYWidth / 2, chartHeight + (mTextSize / 2 - 2), mTextPaint);
        canvas.drawLine(chartAxisYWidth, chartHeight, chartAxisYWidth + chartWidth, chartHeight, mPaint);

        // Each right-aligned label ends at its fifth of chartWidth, halfway down the bottom
        // quarter.
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        // 画时间轴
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
        chartHeight = h * 3 / 4;
        // 0.7802198 is about 71/91, the share left after the w / 7 and w / 13 margins; for w = 910
        // this gives a 130 axis, a 710 chart, a 70 margin and pointNumber 355.
        chartWidth = (int) (w * 0.7802198f);
        pointNumber = chartWidth / 2;
        chartAxisYWidth = w / 7;
        rightSpaces = w / 13;
        width = w;
        isSizeChange = true;
    }

    public int getPointNumber() {
        // Before layout, estimates the count from getWidth, which gives 0 if the view has no width
        // yet.
        return (pointNumber == 0 ? (int) (getWidth() * 0.7802198f / 2f) : pointNumber);
    }

    public void init(final List<HeartRatePointDomain> datas, final long totalTime) {
        if (null == datas) {
            return;
        }
        // Re-posts the same call every 500 ms until onSizeChanged has supplied geometry.
        if (isSizeChange) {
            calculateTime(totalTime);
            calculatePoints(datas);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    init(datas, totalTime);
                }
            }, 500);
        }
    }

    private void calculateTime(long totalTime) {
        // totalTime is in milliseconds; for 300000 the labels run 1'0" to 5'0".
        time1 = formatTime(totalTime / 5 / 1000);
        time2 = formatTime(totalTime * 2 / 5 / 1000);
        time3 = formatTime(totalTime * 3 / 5 / 1000);
        time4 = formatTime(totalTime * 4 / 5 / 1000);
        time5 = formatTime(totalTime / 1000);
    }

    /**
     * No zero padding: 125 gives 2'5".
     */
    private String formatTime(long seconds) {
        int mins = (int) (seconds / 60);
        int s = (int) (seconds % 60);
        String time;
        if (mins <= 0) {
            time = s + "\"";
        } else {
            time = mins + "'" + s + "\"";
        }
        return time;
    }

    private void calculatePoints(List<HeartRatePointDomain> datas) {
        if (null == datas) return;
        mPath = new Path();
        // The path runs from bottom-left to bottom-right and is closed along the baseline so that
        // onDraw can fill it; an empty list gives a flat path.
        mPath.moveTo(chartAxisYWidth, chartHeight);
        LogUtils.d("shot", "pointNumber>size");
        if (pointNumber > datas.size()) {
            LogUtils.d("shot", "pointNumber>size");
            for (HeartRatePointDomain data : datas) {
                // Value 0 maps to chartHeight and 250 to the top; higher values are clamped to 0.
                float y = chartHeight / 250f * (250 - data.value);
                if (y < 0) {
                    y = 0;
                }
                // pointNumber * 2 is chartWidth, or one less when that is odd; for 3 samples at
                // width 710 the offsets are 0 and 236.7, and the last point is pinned to the right
                // edge.
                float x = chartAxisYWidth + datas.indexOf(data) * (pointNumber * 2f) / datas.size();
                if (datas.indexOf(data) == datas.size() - 1) {
                    x = chartAxisYWidth + chartWidth;
                }
                mPath.lineTo(x, y);
                LogUtils.d("shot", "x:" + x + "--y:" + y);
            }
            mPath.lineTo(chartWidth + chartAxisYWidth, chartHeight);
            mPath.close();
        } else {
            LogUtils.d("shot", "pointNumber<=size");
            for (int i = 0; i < pointNumber; i++) {
                // Takes the sample nearest to i * size / pointNumber, so 710 samples with
                // pointNumber 355 means every second one.
                int index = Math.round(datas.size() / (float) pointNumber * i);
                if (index >= datas.size()) {
                    index = datas.size() - 1;
                }
                float y = chartHeight / 250f * (250 - datas.get(index).value);
                if (y < 0) {
                    y = 0;
                }
                // The last sample lands one or two pixels before the right edge, which the closing
                // line then reaches.
                float x = chartAxisYWidth + i * 2;
                mPath.lineTo(x, y);
                LogUtils.d("shot", "x:" + x + "--y:" + y);
            }
            mPath.lineTo(chartWidth + chartAxisYWidth, chartHeight);
            LogUtils.d("shot", "x:" + (chartWidth + chartAxisYWidth) + "--y:" + chartHeight);
            LogUtils.d("shot", "x:" + (chartAxisYWidth) + "--y:" + chartHeight);
            mPath.close();
        }

        invalidate();
    }

    private int dipToPx(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 13 dp at density 2.75 is 35.75, and adding 0.5 gives 36.
        return (int) (dipValue * scale + 0.5f * (dipValue >= 0 ? 1 : -1));
    }
}
