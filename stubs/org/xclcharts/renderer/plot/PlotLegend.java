/*
 * Stand-in for XCL-Charts' PlotLegend, written from this app's calls: the legend of a DountChart,
 * one row per slice (a square of its colour, then its key) laid out as a column, at the left or
 * right edge of the chart's area and centred vertically. Hidden until show(); its box is drawn
 * until hideBox().
 */
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.chart.PieData;
import org.xclcharts.renderer.XEnum;

import java.util.List;

public class PlotLegend {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private XEnum.LegendType type = XEnum.LegendType.COLUMN;
    private XEnum.HorizontalAlign horizontalAlign = XEnum.HorizontalAlign.LEFT;
    private XEnum.VerticalAlign verticalAlign = XEnum.VerticalAlign.MIDDLE;
    private float rowSpan = 10f;
    private float colSpan = 10f;
    private boolean visible;
    private boolean boxVisible = true;

    public PlotLegend() {
        paint.setColor(Color.BLACK);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.GRAY);
    }

    public void setType(XEnum.LegendType type) {
        this.type = type;
    }

    public void setHorizontalAlign(XEnum.HorizontalAlign align) {
        this.horizontalAlign = align;
    }

    public void setVerticalAlign(XEnum.VerticalAlign align) {
        this.verticalAlign = align;
    }

    public void setRowSpan(float span) {
        this.rowSpan = span;
    }

    public void setColSpan(float span) {
        this.colSpan = span;
    }

    /** The paint of the keys' text. */
    public Paint getPaint() {
        return paint;
    }

    public void show() {
        visible = true;
    }

    public void hideBox() {
        boxVisible = false;
    }

    /** Draws the keys of the slices inside the area (left, top, right, bottom). */
    public void render(Canvas canvas, List<PieData> data, float left, float top, float right, float bottom) {
        if (!visible || data == null || data.isEmpty()) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float rowHeight = fm.descent - fm.ascent;
        float square = rowHeight * 0.8f;
        float width = 0;
        for (PieData d : data) {
            width = Math.max(width, square + colSpan + paint.measureText(String.valueOf(d.getKey())));
        }
        float height = data.size() * rowHeight + (data.size() - 1) * rowSpan;
        float x = horizontalAlign == XEnum.HorizontalAlign.LEFT ? left + colSpan : right - colSpan - width;
        float y = (top + bottom - height) / 2;
        if (boxVisible) {
            canvas.drawRect(new RectF(x - colSpan / 2, y - rowSpan / 2, x + width + colSpan / 2,
                    y + height + rowSpan / 2), boxPaint);
        }
        for (PieData d : data) {
            keyPaint.setColor(d.getColor());
            float squareTop = y + (rowHeight - square) / 2;
            canvas.drawRect(x, squareTop, x + square, squareTop + square, keyPaint);
            canvas.drawText(String.valueOf(d.getKey()), x + square + colSpan, y - fm.ascent, paint);
            y += rowHeight + rowSpan;
        }
    }
}
