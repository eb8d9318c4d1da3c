// Stand-in for the old Tencent IM SDK API (package com.tencent): a message. Each old message is a view
// of a new-API message (com.tencent.imsdk.TIMMessage), so both APIs share one store.
package com.tencent;

import com.tencent.imsdk.Store;

public class TIMMessage {
    final com.tencent.imsdk.TIMMessage inner;

    public TIMMessage() {
        this(new com.tencent.imsdk.TIMMessage());
    }

    TIMMessage(com.tencent.imsdk.TIMMessage inner) {
        this.inner = inner;
    }

    public int addElement(TIMElem elem) {
        return inner.addElement(elem.inner);
    }

    public TIMElem getElement(int i) {
        return TIMElem.wrap(inner.getElement(i));
    }

    public long getElementCount() {
        return inner.getElementCount();
    }

    public TIMConversation getConversation() {
        return inner.getConversation() == null ? null : new TIMConversation(inner.getConversation());
    }

    public String getMsgId() {
        return inner.getMsgId();
    }

    public long getMsgUniqueId() {
        return inner.getMsgUniqueId();
    }

    public String getSender() {
        return inner.getSender();
    }

    public boolean isSelf() {
        return inner.isSelf();
    }

    public boolean isRead() {
        return Store.isRead(inner);
    }

    public TIMMessageStatus status() {
        return TIMMessageStatus.valueOf(inner.status().name());
    }

    /** Seconds since 1970. */
    public long timestamp() {
        return inner.timestamp();
    }
}
