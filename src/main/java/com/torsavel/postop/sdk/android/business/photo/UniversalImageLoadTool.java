package com.torsavel.postop.sdk.android.business.photo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Pictures through Universal Image Loader (set up first with CheckImageLoaderConfiguration).
 */
public class UniversalImageLoadTool {

    private static DisplayImageOptions options(int defaultRes, boolean isLocal) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(!isLocal)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Shows the picture when it has loaded; the default picture meanwhile and on failure.
     */
    public static void disPlay(String uri, ImageAware imageAware, int defaultRes) {
        ImageLoader.getInstance().displayImage(uri, imageAware, options(defaultRes, false));
    }

    /**
     * Loads the picture on the calling thread, shows it (or the default picture) and returns it
     * (null when it could not be loaded).
     *
     * @param isLocal a file on the device: not copied to the disk cache
     */
    public static Bitmap customLoadImageSync(String uri, ImageAware imageAware, int defaultRes, boolean isLocal) {
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri, options(defaultRes, isLocal));
        if (bitmap != null) {
            imageAware.setImageBitmap(bitmap);
        } else if (imageAware.getWrappedView() instanceof ImageView) {
            ((ImageView) imageAware.getWrappedView()).setImageResource(defaultRes);
        }
        return bitmap;
    }

    /**
     * Empties the memory cache.
     */
    public static void clear() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}
