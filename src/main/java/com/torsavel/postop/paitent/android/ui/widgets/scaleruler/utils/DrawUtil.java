package com.torsavel.postop.paitent.android.ui.widgets.scaleruler.utils;

import android.content.Context;

/**
 * 刻度尺绘制用的尺寸换算；密度在应用启动时由resetDensity取屏幕的值
 */
public class DrawUtil {

    private static float density = 1f;

    public static void resetDensity(Context context) {
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        }
    }

    public static int dip2px(float dipValue) {
        return (int) (dipValue * density + 0.5f);
    }
}
