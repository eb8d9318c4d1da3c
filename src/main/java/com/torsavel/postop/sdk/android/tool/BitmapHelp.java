package com.torsavel.postop.sdk.android.tool;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;

/**
 * xUtils BitmapUtils set up for the app's pictures: the given picture shows while loading and
 * when loading fails.
 */
public class BitmapHelp {

    public static BitmapUtils getBitmapUtils(Context context) {
        return new BitmapUtils(context.getApplicationContext()).configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    public static BitmapUtils getBitmapUtils(Context context, String cachePath, int defaultRes) {
        return new BitmapUtils(context.getApplicationContext(), cachePath)
                .configDefaultLoadingImage(defaultRes)
                .configDefaultLoadFailedImage(defaultRes)
                .configDefaultBitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * For head photos.
     */
    public static BitmapUtils getHeadBitmapUtils(Context context, String cachePath, int defaultRes) {
        return getBitmapUtils(context, cachePath, defaultRes);
    }

    /**
     * For the start-up advert: full colour, nothing shown while loading.
     */
    public static BitmapUtils getLogoBitmapUtils(Context context, String cachePath, int defaultRes) {
        return new BitmapUtils(context.getApplicationContext(), cachePath)
                .configDefaultLoadFailedImage(defaultRes)
                .configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
    }
}
