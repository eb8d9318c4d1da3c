/*
 * Implements ImgLoader with Glide, loading local files with the same placeholder and error image.
 * onPresentImage center-crops to a fixed square derived from scree, while onPresentImage2 ignores
 * scree and keeps the image's own size.
 */
package cn.quateza.patient.commonlib.widget.photopicker.imageloader.imp;

import android.widget.ImageView;

import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.commonlib.widget.photopicker.imageloader.ImgLoader;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideImgLoader implements ImgLoader{

    @Override
    public void onPresentImage(ImageView imageView, String path , int scree) {
        Glide.with(imageView.getContext())
                .load(new File(path))
                .centerCrop()
                .dontAnimate()
                .thumbnail(0.3f)
                .override(scree/4*3,scree/4*3)
                .placeholder(R.mipmap.common_iv_defalut_image)
                .error(R.mipmap.common_iv_defalut_image)
                .into(imageView);
    }

    public void onPresentImage2(ImageView imageView, String path , int scree) {
        Glide.with(imageView.getContext())
                .load(new File(path))
                .dontAnimate()
                .thumbnail(0.3f)
                .placeholder(R.mipmap.common_iv_defalut_image)
                .error(R.mipmap.common_iv_defalut_image)
                .into(imageView);
    }
}
