// Stand-in for the old Tencent IM SDK API (package com.tencent): a message part. Each old part is a view
// of a new-API part (com.tencent.imsdk), so both APIs see the same stored messages.
package com.tencent;

public abstract class TIMElem {
    final com.tencent.imsdk.TIMElem inner;

    TIMElem(com.tencent.imsdk.TIMElem inner) {
        this.inner = inner;
    }

    public TIMElemType getType() {
        return TIMElemType.valueOf(inner.getType().name());
    }

    /** The old-API view of a stored part. */
    static TIMElem wrap(com.tencent.imsdk.TIMElem elem) {
        if (elem == null) {
            return null;
        }
        switch (elem.getType()) {
            case Text:
                return new TIMTextElem((com.tencent.imsdk.TIMTextElem) elem);
            case Face:
                return new TIMFaceElem((com.tencent.imsdk.TIMFaceElem) elem);
            case Custom:
                return new TIMCustomElem((com.tencent.imsdk.TIMCustomElem) elem);
            case Image:
                return new TIMImageElem((com.tencent.imsdk.TIMImageElem) elem);
            case Sound:
                return new TIMSoundElem((com.tencent.imsdk.TIMSoundElem) elem);
            default:
                return new TIMElem(elem) {
                };
        }
    }
}
