package cn.quateza.patient.commonlib.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @desp 截图: draws views one under another on a background into one bitmap, and saves bitmaps.
 */
public class ViewShotUtil {

    public interface OnViewShotCallback<T> {
        void onSeccess(T result);

        void onFail(String msg);
    }

    /**
     * Views are drawn as laid out now, at the width of the widest; views not laid out are left
     * out. The callback comes before this returns.
     */
    public static void getShotOutputBitmap(Context context, OnViewShotCallback<Bitmap> callback, @DrawableRes int bgRes, View... views) {
        int width = 0;
        int height = 0;
        for (View view : views) {
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                width = Math.max(width, view.getWidth());
                height += view.getHeight();
            }
        }
        if (width == 0 || height == 0) {
            callback.onFail("没有可截取的内容");
            return;
        }
        Bitmap result;
        try {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            callback.onFail("内存不足");
            return;
        }
        Canvas canvas = new Canvas(result);
        Drawable background = ContextCompat.getDrawable(context, bgRes);
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        int top = 0;
        for (View view : views) {
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                canvas.save();
                canvas.translate(0, top);
                view.draw(canvas);
                canvas.restore();
                top += view.getHeight();
            }
        }
        callback.onSeccess(result);
    }

    /**
     * Saves as JPEG; a path without an extension gets ".jpg". Returns the path written, or null
     * when the file could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        if (!new File(path).getName().contains(".")) {
            path = path + ".jpg";
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            out.close();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
