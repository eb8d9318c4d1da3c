/*
 * Draws a filled heart-rate area chart with fixed horizontal grid lines labelled 200, 100 and 0,
 * and five elapsed-time labels along the bottom. The chart geometry comes from onSizeChanged. init
 * waits until that geometry exists, retrying every 500 ms, then builds the time labels and a
 * closed Path from the heart-rate samples. onDraw fills that path first and then paints the grid
 * lines and labels over it. Sample values map linearly onto the chart height, with 250 at the top
 * and 0 at the bottom.
 */
package cn.quateza.patient.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.resource.utils.LogUtils;

import com.quateza.patient.domainlib.sport.HeartRatePointDomain;

import java.util.List;

public class FoldLineView extends View {

    /**
     * Grid-line and label colour; the common_textColor attribute can override its default.
     */
    private int lineColor;
    private int foldLineColor;

    /**
     * The field initializer runs after super(), so getResources inside dipToPx is already usable.
     */
    private int mTextSize = dipToPx(13);

    private Paint mPaint;
    private Paint mTextPaint;
    private Path mPath;

    /**
     * Chart layout in pixels: the top three quarters of the view hold the plot, the bottom quarter
     * holds the time labels, and chartAxisYWidth is the left margin holding the value labels.
     */
    private int height;
    private int chartWidth;
    private int chartHeight;
    /**
     * Maximum number of path vertices, one for every 2 px of chart width.
     */
    private int pointNumber;
    private int chartAxisYWidth;

    /**
     * Set by onSizeChanged; init draws only once this is true and otherwise reschedules itself.
     */
    private boolean isSizeChange = false;

    private String time1 = "0\"";
    private String time2 = "0\"";
    private String time3 = "0\"";
    private String time4 = "0\"";
    private String time5 = "0\"";

    /**
     * Deferred retry of init, used while the view has not been measured yet.
     */
    private Runnable runnable;

    public FoldLineView(Context context) {
        this(context, null);
    }

    public FoldLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        lineColor = context.getResources().getColor(R.color.res_white);
        foldLineColor = Color.parseColor("#F28668");

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.common_FoldLineView, defStyleAttr, 0);
        try {
            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.common_FoldLineView_common_textColor) {
                    lineColor = a.getColor(attr, context.getResources().getColor(R.color.res_white));
                } else if (attr == R.styleable.common_FoldLineView_common_foldLineColor) {
                    foldLineColor = a.getColor(attr, Color.parseColor("#F28668"));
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

        Rect Iheight = new Rect();
        mTextPaint.getTextBounds("300", 0, "300".length() - 1, Iheight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPath != null) {
            // The fill settings are set again on each draw because the same mPaint is switched to
            // stroke mode for the grid lines below.
            mPaint.setColor(foldLineColor);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawPath(mPath, mPaint);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(lineColor);
        // setColor replaces the alpha too, so the 160 alpha must be applied after it.
        mPaint.setAlpha(160);

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // With h = 400, chartHeight is 300 and this line sits at y = 60. A sample of 200 also maps
        // there: 300/250 × (250 − 200) = 60. The baseline offset of about half the text size
        // roughly centres the label on the line.
        canvas.drawText("200", chartAxisYWidth / 2, (float) (chartHeight / 5 + (mTextSize / 2 - 2)), mTextPaint);
        canvas.drawLine(chartAxisYWidth, chartHeight / 5, chartAxisYWidth + chartWidth, chartHeight / 5, mPaint);

        canvas.drawText("100", chartAxisYWidth / 2, (float) (chartHeight * 3 / 5 + (mTextSize / 2 - 2)), mTextPaint);
        canvas.drawLine(chartAxisYWidth, chartHeight * 3 / 5, chartAxisYWidth + chartWidth, chartHeight * 3 / 5, mPaint);

        canvas.drawText("0", chartAxisYWidth / 2, (float) (chartHeight + (mTextSize / 2 - 2)), mTextPaint);
        canvas.drawLine(chartAxisYWidth, chartHeight, chartAxisYWidth + chartWidth, chartHeight, mPaint);

        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        // Labels are right-aligned at each fifth of the chart width, with their baseline at
        // chartHeight + height/8, halfway down the bottom quarter.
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
        // pointNumber and getPointNumber both depend on this width fraction, so they must change
        // together.
        chartWidth = (int) (w * 0.7802198F);
        pointNumber = chartWidth / 2;
        chartAxisYWidth = w / 7;
        isSizeChange = true;
    }

    public int getPointNumber() {
        // Before the first layout pass, this computes the same value from getWidth(), so callers
        // can size their data early.
        return pointNumber == 0 ? (int) (getWidth() * 0.7802198F / 2) : pointNumber;
    }

    /**
     * totalTime is in milliseconds. A null list is ignored. When the size is not yet known, the
     * call is reposted every 500 ms until onSizeChanged has run.
     */
    public void init(final List<HeartRatePointDomain> datas, final long totalTime) {
        if (datas == null)
            return;
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    init(datas, totalTime);
                }
            };
        }
        if (isSizeChange) {
            calculateTime(totalTime);
            calculatePoints(datas);
            // Cleared so the next init call builds a new Runnable around its own arguments.
            runnable = null;
        } else {
            postDelayed(runnable, 500);
        }
    }

    private void calculateTime(long totalTime) {
        // Each label is the time at one fifth of the total. For totalTime = 625000 ms, the last
        // label is 625 s, shown as 10'25".
        time1 = formatTime(totalTime / 5 / 1000);
        time2 = formatTime(2 * totalTime / 5 / 1000);
        time3 = formatTime(3 * totalTime / 5 / 1000);
        time4 = formatTime(4 * totalTime / 5 / 1000);
        time5 = formatTime(totalTime / 1000);
    }

    /**
     * Takes seconds. Seconds are not zero-padded, so 125 gives 2'5" and 45 gives 45".
     */
    private String formatTime(long totalTime) {
        String time;
        int min = (int) (totalTime / 60);
        int sec = (int) (totalTime % 60);
        if (min <= 0) {
            time = sec + "\"";
        } else {
            time = min + "'" + sec + "\"";
        }
        return time;
    }

    private void calculatePoints(List<HeartRatePointDomain> datas) {
        float y;
        float x;
        if (datas != null) {
            mPath = new Path();
            // The path starts at the bottom-left corner and ends at the bottom-right corner before
            // closing, so filling it shades the area under the curve.
            mPath.moveTo(chartAxisYWidth, chartHeight);
            LogUtils.d("shot", "pointNumber>size");
            // With fewer samples than vertices, every sample becomes a vertex, spaced evenly. For
            // 3 samples over a 546 px chart, they fall at offsets 0 and 182, and the last one is
            // pinned to the right edge.
            if (pointNumber > datas.size()) {
                LogUtils.d("shot", "pointNumber>size");
                for (HeartRatePointDomain data : datas) {
                    // Values above 250 would give a negative y, so y is clamped to the top of the
                    // chart.
                    y = (chartHeight / 250f) * (250 - data.value);
                    if (y < 0)
                        y = 0;
                    x = chartAxisYWidth + (datas.indexOf(data) * (pointNumber * 2f) / datas.size());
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
                // Otherwise there is one vertex every 2 px, taking the nearest sample by position.
                // With 546 samples and 273 vertices, the ratio is 2, so i = 10 reads sample 20.
                // The clamp keeps the rounded index inside the list.
                for (int i = 0; i < pointNumber; i++) {
                    int index = Math.round((float) datas.size() / pointNumber * i);
                    index = index >= datas.size() ? datas.size() - 1 : index;
                    y = (chartHeight / 250f) * (250 - datas.get(index).value);
                    if (y < 0)
                        y = 0;
                    x = chartAxisYWidth + (i * 2);
                    mPath.lineTo(x, y);
                    LogUtils.d("shot", "x:" + x + "--y:" + y);
                }
                mPath.lineTo(chartWidth + chartAxisYWidth, chartHeight);
                LogUtils.d("shot", "x:" + chartWidth + chartAxisYWidth + "--y:" + chartHeight);
                LogUtils.d("shot", "x:" + (chartAxisYWidth) + "--y:" + chartHeight);
                mPath.close();
            }

            invalidate();
        }
    }

    private int dipToPx(float value) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds half away from zero, so 13 dp at density 1.5 becomes 20 px.
        return (int) (value * density + (value >= 0 ? 0.5f : -0.5f));
    }
}
