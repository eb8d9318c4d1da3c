// Stand-in for the old Tencent IM SDK API (package com.tencent): a text part (a view of the new API's).
package com.tencent;

public class TIMTextElem extends TIMElem {
    public TIMTextElem() {
        this(new com.tencent.imsdk.TIMTextElem());
    }

    TIMTextElem(com.tencent.imsdk.TIMTextElem inner) {
        super(inner);
    }

    public void setText(String text) {
        ((com.tencent.imsdk.TIMTextElem) inner).setText(text);
    }

    public String getText() {
        return ((com.tencent.imsdk.TIMTextElem) inner).getText();
    }
}
