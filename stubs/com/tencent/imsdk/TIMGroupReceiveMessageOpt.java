// Stand-in for the Tencent IM SDK (new API): how a group's messages reach the user.
package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify,
    NotReceive,
    ReceiveNotNotify
}
