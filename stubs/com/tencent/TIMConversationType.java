// Stand-in for the old Tencent IM SDK API (package com.tencent): conversation kinds, the same names as
// the new API's (com.tencent.imsdk), whose store both share.
package com.tencent;

public enum TIMConversationType {
    C2C,
    Group,
    System;

    com.tencent.imsdk.TIMConversationType toNew() {
        return com.tencent.imsdk.TIMConversationType.valueOf(name());
    }
}
