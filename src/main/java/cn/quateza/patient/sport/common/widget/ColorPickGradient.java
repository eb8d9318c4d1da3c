package cn.quateza.patient.sport.common.widget;

import android.graphics.Color;

/**
 * 渐变取色: the colour at a fraction along gradient stops (colours at ascending positions 0..1),
 * mixed linearly between the two stops around it.
 */
public class ColorPickGradient {
    private int[] colors;
    private float[] positions;

    public ColorPickGradient(int[] colors, float[] positions) {
        this.colors = colors;
        this.positions = positions;
    }

    public int getColor(float fraction) {
        if (colors.length == 0) {
            return Color.TRANSPARENT;
        }
        if (fraction <= positions[0]) {
            return colors[0];
        }
        for (int i = 1; i < colors.length; i++) {
            if (fraction <= positions[i]) {
                float span = positions[i] - positions[i - 1];
                float t = span <= 0 ? 1f : (fraction - positions[i - 1]) / span;
                return mix(colors[i - 1], colors[i], t);
            }
        }
        return colors[colors.length - 1];
    }

    private static int mix(int from, int to, float t) {
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }
}
