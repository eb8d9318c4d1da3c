/*
 * Stand-in for the XCL-Charts view DountChartView that this app's layouts name, written from its
 * calls: a View holding one DountChart. chartDataSet(data) gives the chart its slices, the default
 * padding (setPieDefaultSpadding / getPieDefaultSpadding, in px) is the caller's to apply, and
 * refreshChart() redraws.
 */
package org.xclcharts.mybusiness;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.xclcharts.chart.DountChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.renderer.plot.PlotLegend;

import java.util.LinkedList;

public class DountChartView extends View {

    private final DountChart chart = new DountChart();
    private final int[] pieDefaultSpadding = new int[4];

    public DountChartView(Context context) {
        super(context);
    }

    public DountChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DountChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void chartDataSet(LinkedList<PieData> data) {
        chart.setDataSource(data);
    }

    public void setPieDefaultSpadding(int left, int top, int right, int bottom) {
        pieDefaultSpadding[0] = left;
        pieDefaultSpadding[1] = top;
        pieDefaultSpadding[2] = right;
        pieDefaultSpadding[3] = bottom;
    }

    public int[] getPieDefaultSpadding() {
        return pieDefaultSpadding;
    }

    public PlotLegend getPlotLegend() {
        return chart.getPlotLegend();
    }

    public DountChart getDountChart() {
        return chart;
    }

    public void refreshChart() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        chart.render(canvas, getWidth(), getHeight());
    }
}
