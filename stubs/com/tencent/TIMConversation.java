// Stand-in for the old Tencent IM SDK API (package com.tencent): a conversation, a view of the new API's
// conversation of the same peer and type, so both APIs read and write one in-memory store.
package com.tencent;

import com.tencent.imsdk.Store;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final com.tencent.imsdk.TIMConversation inner;

    TIMConversation(com.tencent.imsdk.TIMConversation inner) {
        this.inner = inner;
    }

    public String getIdentifer() {
        return inner.getPeer();
    }

    public String getPeer() {
        return inner.getPeer();
    }

    public TIMConversationType getType() {
        return TIMConversationType.valueOf(inner.getType().name());
    }

    /** Up to count stored messages older than lastMsg (the newest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> cb) {
        Store.getMessage(inner, count, lastMsg == null ? null : lastMsg.inner,
                new com.tencent.imsdk.TIMValueCallBack<List<com.tencent.imsdk.TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        cb.onError(code, desc);
                    }

                    @Override
                    public void onSuccess(List<com.tencent.imsdk.TIMMessage> msgs) {
                        List<TIMMessage> list = new ArrayList<>();
                        for (com.tencent.imsdk.TIMMessage msg : msgs) {
                            list.add(new TIMMessage(msg));
                        }
                        cb.onSuccess(list);
                    }
                });
    }

    public long getUnreadMessageNum() {
        return Store.getUnreadMessageNum(inner);
    }

    public void setReadMessage() {
        Store.setReadMessage(inner, null);
    }

    public void setReadMessage(TIMMessage lastMsg) {
        Store.setReadMessage(inner, lastMsg == null ? null : lastMsg.inner);
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        inner.sendMessage(msg.inner, new com.tencent.imsdk.TIMValueCallBack<com.tencent.imsdk.TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess(com.tencent.imsdk.TIMMessage sent) {
                cb.onSuccess(msg);
            }
        });
    }
}
