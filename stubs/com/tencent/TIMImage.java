// Stand-in for the old Tencent IM SDK API (package com.tencent): one size of an image part (a view of
// the new API's: the sender's local file; getImage copies it).
package com.tencent;

public class TIMImage {
    private final com.tencent.imsdk.TIMImage inner;

    TIMImage(com.tencent.imsdk.TIMImage inner) {
        this.inner = inner;
    }

    public TIMImageType getType() {
        return TIMImageType.valueOf(inner.getType().name());
    }

    public String getUuid() {
        return inner.getUuid();
    }

    public String getUrl() {
        return inner.getUrl();
    }

    public long getSize() {
        return inner.getSize();
    }

    public long getHeight() {
        return inner.getHeight();
    }

    public long getWidth() {
        return inner.getWidth();
    }
}
