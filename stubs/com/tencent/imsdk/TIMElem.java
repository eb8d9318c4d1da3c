// Stand-in for the Tencent IM SDK (new API): one part of a message; each kind says its type.
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
