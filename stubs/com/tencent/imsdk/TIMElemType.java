// Stand-in for the Tencent IM SDK (new API): the element kinds the app's message code tells apart
// (the old API in package com.tencent uses the same names).
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Image,
    Sound,
    Custom,
    File,
    GroupTips,
    Face,
    Video,
    GroupSystem
}
