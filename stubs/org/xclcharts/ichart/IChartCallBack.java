/*
 * Stand-in for XCL-Charts' IChartCallBack, written from this app's calls: told the width a chart
 * view has taken once it is laid out.
 */
package org.xclcharts.ichart;

public interface IChartCallBack {
    void onCallBack(int width);
}
