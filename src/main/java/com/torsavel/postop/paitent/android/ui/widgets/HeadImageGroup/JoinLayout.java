package com.torsavel.postop.paitent.android.ui.widgets.HeadImageGroup;

import android.graphics.RectF;

/**
 * 群头像的排布：1张占满，2至4张排两行两列，5张上二下三；返回每张头像所在的正方形
 */
public class JoinLayout {

    private static final int MAX = 5;

    public static int max() {
        return MAX;
    }

    /**
     * @param count 头像张数，1到max()
     * @param dimension 画布边长
     * @param gap 头像间距占单个头像边长的比例
     */
    public static RectF[] rects(int count, float dimension, float gap) {
        RectF[] rects = new RectF[count];
        if (count == 1) {
            rects[0] = new RectF(0, 0, dimension, dimension);
            return rects;
        }
        int[] rows = count == 5 ? new int[]{2, 3} : (count == 2 ? new int[]{2} : new int[]{count - 2, 2});
        int columns = count == 5 ? 3 : 2;
        float cell = dimension / (columns + (columns - 1) * gap);
        float top = (dimension - rows.length * cell - (rows.length - 1) * gap * cell) / 2;
        int index = 0;
        for (int row : rows) {
            float left = (dimension - row * cell - (row - 1) * gap * cell) / 2;
            for (int i = 0; i < row; i++) {
                rects[index++] = new RectF(left, top, left + cell, top + cell);
                left += cell * (1 + gap);
            }
            top += cell * (1 + gap);
        }
        return rects;
    }
}
