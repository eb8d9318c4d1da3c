package com.torsavel.postop.sdk.android.tool;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * Shows the loaded picture, or the given default picture when loading fails.
 */
public class MyBitmapCallBack extends DefaultBitmapLoadCallBack<ImageView> {

    private final int defaultRes;

    public MyBitmapCallBack(int defaultRes) {
        this.defaultRes = defaultRes;
    }

    @Override
    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
        container.setImageResource(defaultRes);
    }
}
