// Stand-in for the Tencent IM SDK (new API): a pending group request; the app only passes it along.
// With no group server the stand-in makes none.
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyItem {
    TIMGroupPendencyItem() {
    }
}
