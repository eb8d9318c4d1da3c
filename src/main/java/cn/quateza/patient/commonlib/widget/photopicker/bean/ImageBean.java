/*
 * Wraps either a picked ImageItem or a bare type marker, so a multi-type list can tell image cells
 * from an add cell through getItemType.
 */
package cn.quateza.patient.commonlib.widget.photopicker.bean;

import cn.quateza.patient.resource.interf.MultiItemEntity;

public class ImageBean implements MultiItemEntity {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ADD = 1;

    public ImageBean(int type) {
        this.type = type;
    }

    /**
     * Leaves type at TYPE_DEFAULT, so an item-backed bean always reports an image cell.
     */
    public ImageBean(ImageItem item) {
        this.item = item;
    }

    @Override
    public int getItemType() {
        return type;
    }
    public int type = TYPE_DEFAULT;

    public ImageItem item;


}
