/*
 * Receives the list of image sets once a data source has loaded them.
 */
package cn.quateza.patient.commonlib.widget.photopicker.data;

import cn.quateza.patient.commonlib.widget.photopicker.bean.ImageSet;

import java.util.List;

public interface OnImagesLoadedListener {

    void onImagesLoaded(List<ImageSet> imageSets);
}
