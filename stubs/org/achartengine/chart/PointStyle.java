/*
 * Stand-in for AChartEngine's PointStyle, written from this app's calls: how a series marks its
 * points.
 */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
