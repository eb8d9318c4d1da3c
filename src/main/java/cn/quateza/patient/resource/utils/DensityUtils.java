package cn.quateza.patient.resource.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * @desp dp 转 px
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());
    }
}
