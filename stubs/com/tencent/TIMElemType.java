// Stand-in for the old Tencent IM SDK API (package com.tencent): element kinds, the same names as the
// new API's. The app stores their ordinals in its local tables.
package com.tencent;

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
