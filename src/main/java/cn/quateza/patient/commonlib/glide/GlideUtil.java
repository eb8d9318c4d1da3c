/*
 * Static helpers over the Glide 3 request API that load a path or URI into an ImageView with
 * shared defaults: full disk caching, a cross-fade, and placeholder and error images. The
 * defaultGlideRequestBuilder methods only configure and return a builder, so nothing loads until
 * the caller adds load(...) and into(...); the load methods build and start the request in one
 * chain. Circle and round variants add a bitmap transformation, and the two clear methods empty
 * Glide's memory or disk cache.
 */
package cn.quateza.patient.commonlib.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.AnyRes;
import android.widget.ImageView;

import cn.quateza.patient.commonlib.R;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

/**
 * 封装Glide
 */
public class GlideUtil {

    /**
     * Returns an unstarted builder for string sources; placeholerId shows while loading and
     * errorId shows if the load fails.
     */
    public static DrawableRequestBuilder<String> defaultGlideRequestBuilderFromString(
            Context mContext, int placeholerId, int errorId) {
        return Glide.with(mContext)
                .fromString()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .placeholder(placeholerId)
                .error(errorId);

    }

    /**
     * Same defaults as the int overload but takes Drawable objects, such as
     * GlideConstant.ERROR_DRAWABLE, instead of resource ids.
     */
    public static DrawableRequestBuilder<String> defaultGlideRequestBuilderFromString(
            Context mContext, Drawable drawable, Drawable errorDrawable) {
        return Glide.with(mContext)
                .fromString()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .placeholder(drawable)
                .error(errorDrawable);

    }


    /**
     * Uri variant of the resource-id builder; the caller supplies the Uri through load before
     * calling into.
     */
    public static DrawableRequestBuilder<Uri> defaultGlideRequestBuilderFromUri(
            Context mContext, int placeholerId, int errorId) {
        return Glide.with(mContext)
                .fromUri()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .placeholder(placeholerId)
                .error(errorId);

    }


    /**
     * Builder for images given as resource ids; it sets no placeholder or error image.
     */
    public static DrawableRequestBuilder<Integer> defaultGlideRequestBuilderFromRes(
            Context mContext) {
        return Glide.with(mContext)
                .fromResource()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade();
    }


    /**
     * Uses the shared, partly transparent ERROR_DRAWABLE both while loading and on failure.
     */
    public static void loadImageView(Context mContext, String path, ImageView mImageView) {
        Glide.with(mContext).load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .placeholder(GlideConstant.ERROR_DRAWABLE)
                .error(GlideConstant.ERROR_DRAWABLE)
                .into(mImageView);
    }

    /**
     * resId serves as both the placeholder and the error image.
     */
    public static void loadImageView(Context mContext, String path, ImageView mImageView, @AnyRes int resId) {
        Glide.with(mContext).load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .placeholder(resId)
                .error(resId)
                .into(mImageView);
    }

    /**
     * The only overload here that centre-crops, scaling the image to fill the view and trimming
     * the overflow.
     */
    public static void loadImageView(Context mContext, String path, ImageView mImageView, @AnyRes int idpl,@AnyRes int iderr) {
        Glide.with(mContext).load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .crossFade().
                placeholder(idpl)
                .error(iderr)
                .into(mImageView);
    }



    /**
     * Placeholder and error both fall back to res_head_photo, and the GlideCircleTransfromUtil
     * transformation is applied to the loaded bitmap.
     */
    public static void loadCircleImageView(Context mContext, String path, ImageView mImageView) {
        Glide.with(mContext)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .placeholder(R.mipmap.res_head_photo)
                .error(R.mipmap.res_head_photo)
                .bitmapTransform(new GlideCircleTransfromUtil(mContext))
                .into(mImageView);
    }

    /**
     * Sets no disk cache strategy, placeholder or error image, so Glide's defaults apply;
     * roundCicle is passed unchanged to GlideRoundTransformUtil.
     */
    public static void loadRoundImageView(Context mContext, String path, int roundCicle, ImageView imageView) {
        Glide.with(mContext).load(path).crossFade().bitmapTransform(new GlideRoundTransformUtil(mContext, roundCicle)).into(imageView);
    }


    public static void loadCircleImageView(Context mContext, String path, @AnyRes int resId, ImageView mImageView) {
        Glide.with(mContext)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .placeholder(resId)
                .error(resId)
                .bitmapTransform(new GlideCircleTransfromUtil(mContext))
                .into(mImageView);
    }


    /**
     * Builds the same request as loadCircleImageView(Context, String, int, ImageView); iderr
     * serves as both placeholder and error image.
     */
    public static void loadCircleView(Context mContext, String path, int iderr, ImageView mImageView) {
        Glide.with(mContext)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .placeholder(iderr)
                .error(iderr)
                .bitmapTransform(new GlideCircleTransfromUtil(mContext))
                .into(mImageView);
    }

    /**
     * No placeholder or cross-fade is set; the return value of requstlistener decides whether
     * Glide still sets the result or error image on the view itself.
     */
    public static void loadImageViewListener(Context mContext, String path, ImageView mImageView, RequestListener<String, GlideDrawable> requstlistener) {
        Glide.with(mContext)
                .fromString()
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(requstlistener)
                .into(mImageView);

    }

    /**
     * thumbnail(0.1f) first shows the same image at a tenth of its size while the full image
     * loads; no cache strategy is set.
     */
    public static void loadImageViewThumbnail(Context mContext, String originalUrl, ImageView mImageView) {
        Glide.with(mContext)
                .load(originalUrl)
                .thumbnail(0.1f)
                .into(mImageView);
    }


    /**
     * 清除图片内存缓存
     */
    public static void GuideClearMemory(Context mContext) {

        // Glide requires clearMemory to run on the main thread.
        Glide.get(mContext).clearMemory();
    }

    /**
     * 清除图片磁盘缓存
     */
    public static void GuideClearDiskCache(Context mContext) {
        // Glide requires clearDiskCache to run off the main thread, because it deletes files.
        Glide.get(mContext).clearDiskCache();
    }


}
