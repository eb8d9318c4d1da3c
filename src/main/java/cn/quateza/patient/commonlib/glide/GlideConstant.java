/*
 * Shared fallback drawables for image loads, one instance each; Color.parseColor reads #AARRGGBB,
 * so the second, with alpha 00, is fully transparent.
 */
package cn.quateza.patient.commonlib.glide;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class GlideConstant {

    public static final ColorDrawable ERROR_DRAWABLE = new ColorDrawable(Color.parseColor("#88f0f0f0"));
    public static final ColorDrawable ERROR_DRAWABLE_WHITE = new ColorDrawable(Color.parseColor("#00ffffff"));

}
