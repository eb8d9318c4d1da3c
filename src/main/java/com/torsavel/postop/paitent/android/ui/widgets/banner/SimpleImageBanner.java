package com.torsavel.postop.paitent.android.ui.widgets.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.quateza.patient.domainlib.app.ResultAdvDomain;

/**
 * 广告图片横幅：每页一张广告图
 */
public class SimpleImageBanner extends BaseIndicatorBanner<ResultAdvDomain, SimpleImageBanner> {

    public SimpleImageBanner(Context context) {
        super(context);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (mDatas != null && mDatas.size() > position) {
            Glide.with(mContext).load(mDatas.get(position).pictureUrl).into(imageView);
        }
        return imageView;
    }
}
