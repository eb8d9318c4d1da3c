// Stand-in for the Tencent IM SDK (new API): a pending friend request; the app only passes it along.
// With no friendship server the stand-in makes none.
package com.tencent.imsdk.ext.sns;

public class TIMFriendFutureItem {
    TIMFriendFutureItem() {
    }
}
