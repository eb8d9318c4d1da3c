/*
 * Stand-in for AChartEngine's GraphicalView as made by ChartFactory.getCubeLineChartView, written
 * from this app's calls: a View that draws each series of the dataset as a smoothed (cubic) line
 * inside the margins, over the renderer's background, grid, axes, labels, titles and legend, with
 * the axis ranges the renderer gives (or the data's own where it gives none). invalidate() draws
 * the dataset as it is then.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Locale;

public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final float smoothness;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
                  float smoothness) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.smoothness = smoothness;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int[] m = renderer.getMargins();
        RectF plot = new RectF(m[1], m[0], width - m[3], height - m[2]);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(renderer.getBackgroundColor());
        canvas.drawRect(plot, paint);

        double[] range = range();
        double xMin = range[0], xMax = range[1], yMin = range[2], yMax = range[3];

        drawGridAndLabels(canvas, plot, xMin, xMax, yMin, yMax);
        if (renderer.isShowAxes()) {
            paint.setColor(renderer.getAxesColor());
            paint.setStrokeWidth(1);
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        }
        drawTitles(canvas, plot, width);

        canvas.save();
        canvas.clipRect(plot);
        int rendererCount = renderer.getSeriesRendererCount();
        for (int s = 0; s < dataset.getSeriesCount() && rendererCount > 0; s++) {
            drawSeries(canvas, plot, dataset.getSeriesAt(s), renderer.getSeriesRendererAt(s % rendererCount),
                    xMin, xMax, yMin, yMax);
        }
        canvas.restore();
        drawLegend(canvas, width, height);
    }

    /** xMin, xMax, yMin, yMax: the renderer's, else those of the data. */
    private double[] range() {
        double[] data = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                data[0] = Math.min(data[0], series.getX(i));
                data[1] = Math.max(data[1], series.getX(i));
                data[2] = Math.min(data[2], series.getY(i));
                data[3] = Math.max(data[3], series.getY(i));
            }
        }
        double[] given = {renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(),
                renderer.getYAxisMax()};
        double[] range = new double[4];
        for (int i = 0; i < 4; i++) {
            range[i] = !Double.isNaN(given[i]) ? given[i] : data[i] == Double.MAX_VALUE || data[i] == -Double.MAX_VALUE ? 0 : data[i];
        }
        if (range[1] <= range[0]) {
            range[1] = range[0] + 1;
        }
        if (range[3] <= range[2]) {
            range[3] = range[2] + 1;
        }
        return range;
    }

    private void drawGridAndLabels(Canvas canvas, RectF plot, double xMin, double xMax, double yMin, double yMax) {
        int xLabels = Math.max(renderer.getXLabels(), 1);
        int yLabels = Math.max(renderer.getYLabels(), 1);
        paint.setStrokeWidth(1);
        paint.setTextSize(renderer.getLabelsTextSize());
        boolean labels = renderer.getLabelsTextSize() > 0;
        for (int i = 0; i <= xLabels; i++) {
            float x = plot.left + plot.width() * i / xLabels;
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            if (labels) {
                paint.setColor(renderer.getLabelsColor());
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label(xMin + (xMax - xMin) * i / xLabels), x,
                        plot.bottom + renderer.getLabelsTextSize() * 1.2f, paint);
            }
        }
        for (int i = 0; i <= yLabels; i++) {
            float y = plot.bottom - plot.height() * i / yLabels;
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            if (labels) {
                paint.setColor(renderer.getLabelsColor());
                paint.setTextAlign(renderer.getYLabelsAlign());
                canvas.drawText(label(yMin + (yMax - yMin) * i / yLabels), plot.left - 4,
                        y + renderer.getLabelsTextSize() / 3, paint);
            }
        }
    }

    private void drawTitles(Canvas canvas, RectF plot, int width) {
        float size = renderer.getAxisTitleTextSize();
        if (size <= 0) {
            return;
        }
        paint.setTextSize(size);
        paint.setColor(renderer.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        if (!TextUtils.isEmpty(renderer.getChartTitle())) {
            canvas.drawText(renderer.getChartTitle(), width / 2f, size, paint);
        }
        if (!TextUtils.isEmpty(renderer.getXTitle())) {
            canvas.drawText(renderer.getXTitle(), plot.centerX(), getHeight() - size / 3, paint);
        }
        if (!TextUtils.isEmpty(renderer.getYTitle())) {
            canvas.save();
            canvas.rotate(-90, size, plot.centerY());
            canvas.drawText(renderer.getYTitle(), size, plot.centerY(), paint);
            canvas.restore();
        }
    }

    private void drawSeries(Canvas canvas, RectF plot, XYSeries series, XYSeriesRenderer r,
                            double xMin, double xMax, double yMin, double yMax) {
        int count = series.getItemCount();
        if (count == 0) {
            return;
        }
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            xs[i] = (float) (plot.left + (series.getX(i) - xMin) / (xMax - xMin) * plot.width());
            ys[i] = (float) (plot.bottom - (series.getY(i) - yMin) / (yMax - yMin) * plot.height());
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        float k = smoothness / 2;
        for (int i = 0; i + 1 < count; i++) {
            int prev = Math.max(i - 1, 0);
            int next = Math.min(i + 2, count - 1);
            path.cubicTo(xs[i] + (xs[i + 1] - xs[prev]) * k, ys[i] + (ys[i + 1] - ys[prev]) * k,
                    xs[i + 1] - (xs[next] - xs[i]) * k, ys[i + 1] - (ys[next] - ys[i]) * k,
                    xs[i + 1], ys[i + 1]);
        }
        paint.setColor(r.getColor());
        paint.setStrokeWidth(r.getLineWidth());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        if (r.getPointStyle() == PointStyle.CIRCLE) {
            paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(xs[i], ys[i], renderer.getPointSize(), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawLegend(Canvas canvas, int width, int height) {
        if (!renderer.isShowLegend() || renderer.getLegendTextSize() <= 0 || renderer.getSeriesRendererCount() == 0) {
            return;
        }
        float size = renderer.getLegendTextSize();
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        float x = renderer.getMargins()[1];
        float y = height - size / 3;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            paint.setColor(renderer.getSeriesRendererAt(s % renderer.getSeriesRendererCount()).getColor());
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(series.getTitle(), x + size, y, paint);
            x += size * 2 + paint.measureText(series.getTitle());
            if (x > width) {
                break;
            }
        }
    }

    private static String label(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ROOT, "%.1f", value);
    }
}
