// Stand-in for the Tencent IM SDK (new API): the sizes an image element offers.
package com.tencent.imsdk;

public enum TIMImageType {
    Original,
    Thumb,
    Large
}
