/*
 * Stand-in for the XCL-Charts view LineChart03View that this app's layouts name, written from its
 * calls: chartDataSet(values, labels, pointSpacing, positionIndex, windowWidth, callBack) draws the
 * values as a line of points pointSpacing px apart, each with its value above and its label
 * below, the point at positionIndex marked (-1: none). The view is as wide as the points need and
 * at least windowWidth (it sits in a HorizontalScrollView); once laid out it tells the callback
 * its width.
 */
package org.xclcharts.mybusiness;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import org.xclcharts.ichart.IChartCallBack;

import java.util.LinkedList;

public class LineChart03View extends View {

    private static final int LINE_COLOR = 0xFF3FA9F5;
    private static final int CURRENT_COLOR = 0xFFFF6F3C;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LinkedList<Double> values = new LinkedList<Double>();
    private LinkedList<String> labels = new LinkedList<String>();
    private int pointSpacing;
    private int positionIndex = -1;
    private int windowWidth;
    private IChartCallBack callBack;

    public LineChart03View(Context context) {
        this(context, null);
    }

    public LineChart03View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart03View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(dp(2));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void chartDataSet(LinkedList<Double> values, LinkedList<String> labels, int pointSpacing,
                             int positionIndex, int windowWidth, IChartCallBack callBack) {
        this.values = values;
        this.labels = labels;
        this.pointSpacing = pointSpacing;
        this.positionIndex = positionIndex;
        this.windowWidth = windowWidth;
        this.callBack = callBack;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.max(windowWidth, pointSpacing * values.size());
        int height = resolveSize((int) dp(160), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (callBack != null) {
            IChartCallBack pending = callBack;
            callBack = null;
            pending.onCallBack(getWidth());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = values.size();
        if (count == 0) {
            return;
        }
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (Double v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float radius = dp(4);
        float plotTop = textHeight + radius * 2;
        float plotBottom = getHeight() - textHeight - radius * 2;
        float[] xs = new float[count];
        float[] ys = new float[count];
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            xs[i] = pointSpacing / 2f + i * pointSpacing;
            double share = max == min ? 0.5 : (values.get(i) - min) / (max - min);
            ys[i] = (float) (plotBottom - share * (plotBottom - plotTop));
            if (i == 0) {
                path.moveTo(xs[i], ys[i]);
            } else {
                path.lineTo(xs[i], ys[i]);
            }
        }
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < count; i++) {
            boolean current = i == positionIndex;
            pointPaint.setColor(current ? CURRENT_COLOR : LINE_COLOR);
            canvas.drawCircle(xs[i], ys[i], current ? radius * 1.5f : radius, pointPaint);
            canvas.drawText(format(values.get(i)), xs[i], ys[i] - radius * 2 - fm.descent, textPaint);
            if (i < labels.size()) {
                canvas.drawText(String.valueOf(labels.get(i)), xs[i], getHeight() - fm.descent, textPaint);
            }
        }
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
