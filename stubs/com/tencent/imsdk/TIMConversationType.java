// Stand-in for the Tencent IM SDK (new API): the kinds of conversation the app names.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group,
    System
}
