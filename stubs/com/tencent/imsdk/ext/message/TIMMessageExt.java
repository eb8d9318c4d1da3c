// Stand-in for the Tencent IM SDK (new API): local operations on one message of the in-memory store.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.Store;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    /** Deletes the message from its conversation; false if it was not stored. */
    public boolean remove() {
        return Store.remove(msg);
    }

    public TIMMessageLocator getMessageLocator() {
        TIMConversation conversation = msg.getConversation();
        return new TIMMessageLocator(conversation == null ? null : conversation.getType(),
                conversation == null ? null : conversation.getPeer(), msg.getMsgUniqueId());
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        TIMMessageLocator own = getMessageLocator();
        return locator != null && own.uniqueId == locator.uniqueId && own.type == locator.type
                && (own.peer == null ? locator.peer == null : own.peer.equals(locator.peer));
    }
}
