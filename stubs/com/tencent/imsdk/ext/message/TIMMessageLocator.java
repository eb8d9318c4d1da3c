// Stand-in for the Tencent IM SDK (new API): names one message (conversation and id), as a revoke
// notice carries it.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;

public class TIMMessageLocator {
    final TIMConversationType type;
    final String peer;
    final long uniqueId;

    TIMMessageLocator(TIMConversationType type, String peer, long uniqueId) {
        this.type = type;
        this.peer = peer;
        this.uniqueId = uniqueId;
    }
}
