/*
 * Draws the image file at a path into an ImageView, given a size value named scree.
 */
package cn.quateza.patient.commonlib.widget.photopicker.imageloader;

import android.widget.ImageView;

public interface ImgLoader {
    void onPresentImage(ImageView imageView, String path , int scree);
}
