package com.torsavel.postop.paitent.android.ui.widgets.HeadImageGroup;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.List;

/**
 * 把多张头像按JoinLayout的排布画成圆形拼在一张画布上
 */
public class JoinBitmaps {

    public static void join(Canvas canvas, int dimension, List<Bitmap> bitmaps, float gapSize) {
        int count = Math.min(bitmaps.size(), JoinLayout.max());
        RectF[] rects = JoinLayout.rects(count, dimension, gapSize);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap == null) {
                continue;
            }
            RectF rect = rects[i];
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            float scale = rect.width() / Math.min(bitmap.getWidth(), bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(rect.left - (bitmap.getWidth() * scale - rect.width()) / 2,
                    rect.top - (bitmap.getHeight() * scale - rect.height()) / 2);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2, paint);
        }
    }
}
