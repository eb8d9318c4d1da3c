// Stand-in for the Tencent IM SDK (new API): history, unread count, read marks, draft, revoke and local
// delete of one conversation, all on the in-memory store (com.tencent.imsdk.Store). Answers come on
// the main thread.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.Store;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Up to count stored messages older than lastMsg (the newest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        Store.getMessage(conversation, count, lastMsg, cb);
    }

    public long getUnreadMessageNum() {
        return Store.getUnreadMessageNum(conversation);
    }

    /** Marks messages up to lastMsg (all when null) read. */
    public void setReadMessage(TIMMessage lastMsg, TIMCallBack cb) {
        Store.setReadMessage(conversation, lastMsg);
        Store.answer(cb, true, null);
    }

    public boolean hasDraft() {
        return Store.getDraft(conversation) != null;
    }

    public TIMMessageDraft getDraft() {
        return Store.getDraft(conversation);
    }

    /** Keeps the draft, stamped now; null clears it. */
    public void setDraft(TIMMessageDraft draft) {
        if (draft != null) {
            draft.timestamp = System.currentTimeMillis() / 1000;
        }
        Store.setDraft(conversation, draft);
    }

    public void deleteLocalMessage(TIMCallBack cb) {
        Store.deleteLocalMessage(conversation);
        Store.answer(cb, true, null);
    }

    /** Marks a stored message of this conversation revoked and tells the revoke listener. */
    public void revokeMessage(TIMMessage msg, TIMCallBack cb) {
        boolean ok = Store.revoke(conversation, msg);
        Store.answer(cb, ok, "message not in this conversation");
        if (ok) {
            Store.notifyRevoked(new TIMMessageExt(msg).getMessageLocator());
        }
    }
}
