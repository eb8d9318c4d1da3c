/*
 * Loads media and hands it, grouped as image sets, to the given listener.
 */
package cn.quateza.patient.commonlib.widget.photopicker.data;

public interface DataSource {

    void provideMediaItems(OnImagesLoadedListener listener);
}
