// Stand-in for the Tencent IM SDK (new API): an image part. Sending it gives it its sizes (all of them
// the sender's own file, see TIMImage); a received one has the sizes its sender gave.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMImageElem extends TIMElem {
    private String path;
    private int level;
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<TIMImage> getImageList() {
        return imageList;
    }

    /** Called when the message is stored: one TIMImage per size, all of the given file. */
    void upload() {
        if (imageList.isEmpty() && path != null) {
            String uuid = UUID.randomUUID().toString();
            for (TIMImageType type : TIMImageType.values()) {
                imageList.add(new TIMImage(type, uuid + "_" + type.name(), path));
            }
        }
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
