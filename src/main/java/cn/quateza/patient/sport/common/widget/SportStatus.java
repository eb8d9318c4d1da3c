/*
 * Holds a status entry: a parsed colour, a time and a description.
 */
package cn.quateza.patient.sport.common.widget;

import android.graphics.Color;

public class SportStatus {
    public int color = Color.WHITE;
    public long time;
    public String descrption;

    public SportStatus(String color, long time, String descrption) {
        // A null or empty colour string keeps the white default.
        if(color != null && !color.isEmpty()) {
            this.color = Color.parseColor(color);
        }
        this.time = time;
        this.descrption = descrption;
    }
}
