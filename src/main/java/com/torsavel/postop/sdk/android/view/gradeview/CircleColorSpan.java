package com.torsavel.postop.sdk.android.view.gradeview;

import android.graphics.Color;

/**
 * A stretch of the GradeCircle ring, from Start to End (fractions of the full turn, 0 at the
 * bottom, clockwise), shading from StartColor to EndColor.
 */
public class CircleColorSpan {

    public float Start;
    public float End;
    public int StartColor;
    public int EndColor;

    public CircleColorSpan(float start, float end, String startColor, String endColor) {
        Start = start;
        End = end;
        StartColor = Color.parseColor(startColor);
        EndColor = Color.parseColor(endColor);
    }
}
