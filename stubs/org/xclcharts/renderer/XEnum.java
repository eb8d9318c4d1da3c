/*
 * Stand-in for XCL-Charts' XEnum, written from this app's calls: the legend layout and alignment
 * values the app sets.
 */
package org.xclcharts.renderer;

public class XEnum {

    public enum LegendType {
        COLUMN
    }

    public enum HorizontalAlign {
        LEFT, RIGHT
    }

    public enum VerticalAlign {
        MIDDLE
    }
}
