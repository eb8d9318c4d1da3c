// Stand-in for the Tencent IM SDK (new API): one conversation (peer and type) of the in-memory store
// that TIMManager keeps for the process. There is no IM server: a sent message is stored with status
// SendSucc, handed back through the callback and then to the message listeners.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            Store.put(this, msg, null, true, TIMMessageStatus.SendFail);
            Async.main(new Runnable() {
                @Override
                public void run() {
                    cb.onError(Async.ERR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        Store.put(this, msg, user, true, TIMMessageStatus.SendSucc);
        Async.main(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(msg);
            }
        });
        TIMManager.getInstance().deliver(msg);
    }

    /** A message for the peer's screen only (e.g. "typing"): not stored, not handed to listeners. */
    public void sendOnlineMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final String user = TIMManager.getInstance().getLoginUser();
        if (!user.isEmpty()) {
            msg.conversation = this;
            msg.sender = user;
            msg.status = TIMMessageStatus.SendSucc;
        }
        Async.main(new Runnable() {
            @Override
            public void run() {
                if (user.isEmpty()) {
                    cb.onError(Async.ERR_NOT_LOGGED_IN, "not logged in");
                } else {
                    cb.onSuccess(msg);
                }
            }
        });
    }
}
