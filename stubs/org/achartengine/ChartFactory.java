/*
 * Stand-in for AChartEngine's ChartFactory, written from this app's calls: getCubeLineChartView
 * makes the view that draws the dataset as smoothed lines.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    private ChartFactory() {
    }

    /** smoothness: how far the curve bends between points, 0 for straight lines (e.g. 0.3). */
    public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                     XYMultipleSeriesRenderer renderer, float smoothness) {
        return new GraphicalView(context, dataset, renderer, smoothness);
    }
}
