/*
 * Reorders an RGBA hex color string into ARGB form. Null or empty input returns an empty string.
 */
package cn.quateza.patient.resource.utils;

import android.text.TextUtils;

public class ColorUtil {

    public static String rgbaToArgb(String color){
        if(TextUtils.isEmpty(color)){
            return "";
        }
        String dest = color;
        if(dest.contains("#")){
            dest = dest.substring(1,dest.length());//去掉#号
        }
        // Only eight digits carry alpha, so "11223380" becomes "#80112233". Six-digit values only
        // get the "#" put back.
        if(dest.length() == 8){
            String alpha = dest.substring(6,8);
            dest = alpha + dest.substring(0,6);
        }
        return "#" + dest;
    }
}
