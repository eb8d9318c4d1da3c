// Stand-in for the old Tencent IM SDK API (package com.tencent): an app-defined part (a view of the new
// API's).
package com.tencent;

public class TIMCustomElem extends TIMElem {
    public TIMCustomElem() {
        this(new com.tencent.imsdk.TIMCustomElem());
    }

    TIMCustomElem(com.tencent.imsdk.TIMCustomElem inner) {
        super(inner);
    }

    public void setData(byte[] data) {
        ((com.tencent.imsdk.TIMCustomElem) inner).setData(data);
    }

    public byte[] getData() {
        return ((com.tencent.imsdk.TIMCustomElem) inner).getData();
    }
}
