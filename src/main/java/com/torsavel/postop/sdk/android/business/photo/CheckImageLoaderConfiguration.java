package com.torsavel.postop.sdk.android.business.photo;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up Universal Image Loader once, the first time a screen needs it.
 */
public class CheckImageLoaderConfiguration {

    public static void checkImageLoaderConfiguration(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
