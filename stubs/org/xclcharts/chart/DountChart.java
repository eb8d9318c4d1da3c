/*
 * Stand-in for XCL-Charts' DountChart, written from this app's calls: a doughnut chart. Each
 * PieData is an arc whose sweep is its percentage of the full circle, drawn clockwise from the
 * initial angle, with an arc border; the hole (innerRadius, a share of the outer radius) is filled
 * with the inner paint. The ring sits centred in the chart's area less its padding; the legend
 * (getPlotLegend) is drawn in the whole area.
 */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import org.xclcharts.renderer.plot.PlotLegend;

import java.util.List;

public class DountChart {

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PlotLegend plotLegend = new PlotLegend();
    private List<PieData> dataSource;
    private float paddingLeft, paddingTop, paddingRight, paddingBottom;
    private float initialAngle;
    private float innerRadius = 0.5f;

    public DountChart() {
        arcBorderPaint.setStyle(Paint.Style.STROKE);
        arcBorderPaint.setColor(Color.WHITE);
        innerPaint.setColor(Color.WHITE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setDataSource(List<PieData> dataSource) {
        this.dataSource = dataSource;
    }

    public Paint getInnerPaint() {
        return innerPaint;
    }

    public Paint getArcBorderPaint() {
        return arcBorderPaint;
    }

    public void setInitialAngle(float angle) {
        this.initialAngle = angle;
    }

    /** The hole's radius as a share of the outer radius, e.g. 0.6. */
    public void setInnerRadius(float radius) {
        this.innerRadius = radius;
    }

    public PlotLegend getPlotLegend() {
        return plotLegend;
    }

    /** Draws the chart in the area (0, 0, width, height). */
    public void render(Canvas canvas, int width, int height) {
        if (dataSource == null || dataSource.isEmpty()) {
            return;
        }
        float left = paddingLeft;
        float top = paddingTop;
        float right = width - paddingRight;
        float bottom = height - paddingBottom;
        float radius = Math.min(right - left, bottom - top) / 2;
        if (radius > 0) {
            float cx = (left + right) / 2;
            float cy = (top + bottom) / 2;
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            float angle = initialAngle;
            for (PieData d : dataSource) {
                float sweep = (float) (d.getPercentage() * 360 / 100);
                arcPaint.setColor(d.getColor());
                canvas.drawArc(oval, angle, sweep, true, arcPaint);
                canvas.drawArc(oval, angle, sweep, true, arcBorderPaint);
                angle += sweep;
            }
            float hole = radius * innerRadius;
            canvas.drawCircle(cx, cy, hole, innerPaint);
            angle = initialAngle;
            float labelRadius = (radius + hole) / 2;
            for (PieData d : dataSource) {
                float sweep = (float) (d.getPercentage() * 360 / 100);
                String label = d.getLabel();
                if (!TextUtils.isEmpty(label) && label.trim().length() > 0) {
                    double mid = Math.toRadians(angle + sweep / 2);
                    canvas.drawText(label, cx + (float) (labelRadius * Math.cos(mid)),
                            cy + (float) (labelRadius * Math.sin(mid)) - labelPaint.ascent() / 2, labelPaint);
                }
                angle += sweep;
            }
        }
        plotLegend.render(canvas, dataSource, 0, 0, width, height);
    }
}
