// Stand-in for the old Tencent IM SDK API (package com.tencent): an image part (a view of the new API's).
package com.tencent;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    public TIMImageElem() {
        this(new com.tencent.imsdk.TIMImageElem());
    }

    TIMImageElem(com.tencent.imsdk.TIMImageElem inner) {
        super(inner);
    }

    public void setPath(String path) {
        ((com.tencent.imsdk.TIMImageElem) inner).setPath(path);
    }

    public String getPath() {
        return ((com.tencent.imsdk.TIMImageElem) inner).getPath();
    }

    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> list = new ArrayList<>();
        for (com.tencent.imsdk.TIMImage image : ((com.tencent.imsdk.TIMImageElem) inner).getImageList()) {
            list.add(new TIMImage(image));
        }
        return list;
    }
}
