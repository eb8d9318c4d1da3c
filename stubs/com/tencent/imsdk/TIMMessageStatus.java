// Stand-in for the Tencent IM SDK (new API): a message's state in the local store.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending,
    SendSucc,
    SendFail,
    HasDeleted,
    HasRevoked
}
