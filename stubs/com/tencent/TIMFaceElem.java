// Stand-in for the old Tencent IM SDK API (package com.tencent): an emoticon part (a view of the new
// API's).
package com.tencent;

public class TIMFaceElem extends TIMElem {
    public TIMFaceElem() {
        this(new com.tencent.imsdk.TIMFaceElem());
    }

    TIMFaceElem(com.tencent.imsdk.TIMFaceElem inner) {
        super(inner);
    }

    public void setIndex(int index) {
        ((com.tencent.imsdk.TIMFaceElem) inner).setIndex(index);
    }

    public void setData(byte[] data) {
        ((com.tencent.imsdk.TIMFaceElem) inner).setData(data);
    }
}
