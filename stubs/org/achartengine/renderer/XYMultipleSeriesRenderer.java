/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer, written from this app's calls: the look of
 * an XY chart - one XYSeriesRenderer per series, margins (top, left, bottom, right, in px) and their
 * colour, background, title, axes, grid, labels (count, size, colour, y alignment), axis titles,
 * axis ranges, point size and legend. The chart view has no zoom or pan of its own, so the zoom and
 * pan switches are only kept.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    private int[] margins = {20, 30, 10, 20};
    private int marginsColor = Color.TRANSPARENT;
    private int backgroundColor = Color.TRANSPARENT;
    private String chartTitle = "";
    private boolean showAxes = true;
    private int axesColor = Color.LTGRAY;
    private boolean showGrid;
    private int gridColor = Color.argb(75, 200, 200, 200);
    private int xLabels = 5;
    private int yLabels = 5;
    private float labelsTextSize = 10;
    private int labelsColor = Color.LTGRAY;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private float axisTitleTextSize = 12;
    private String xTitle = "";
    private String yTitle = "";
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private float pointSize = 3;
    private boolean showLegend = true;
    private float legendTextSize = 12;
    private boolean zoomXEnabled = true;
    private boolean zoomYEnabled = true;
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private boolean externalZoomEnabled;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setChartTitle(String title) {
        this.chartTitle = title;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public void setShowAxes(boolean showAxes) {
        this.showAxes = showAxes;
    }

    public boolean isShowAxes() {
        return showAxes;
    }

    public void setAxesColor(int color) {
        this.axesColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setXLabels(int count) {
        this.xLabels = count;
    }

    public int getXLabels() {
        return xLabels;
    }

    public void setYLabels(int count) {
        this.yLabels = count;
    }

    public int getYLabels() {
        return yLabels;
    }

    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsColor(int color) {
        this.labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setYLabelsAlign(Paint.Align align) {
        this.yLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public void setAxisTitleTextSize(float size) {
        this.axisTitleTextSize = size;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public void setXTitle(String title) {
        this.xTitle = title;
    }

    public String getXTitle() {
        return xTitle;
    }

    public void setYTitle(String title) {
        this.yTitle = title;
    }

    public String getYTitle() {
        return yTitle;
    }

    public void setXAxisMin(double min) {
        this.xAxisMin = min;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMax(double max) {
        this.xAxisMax = max;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setYAxisMin(double min) {
        this.yAxisMin = min;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMax(double max) {
        this.yAxisMax = max;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setPointSize(float size) {
        this.pointSize = size;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setLegendTextSize(float size) {
        this.legendTextSize = size;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        this.zoomXEnabled = enabledX;
        this.zoomYEnabled = enabledY;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        this.panXEnabled = enabledX;
        this.panYEnabled = enabledY;
    }

    public void setExternalZoomEnabled(boolean enabled) {
        this.externalZoomEnabled = enabled;
    }
}
