// Part of the Tencent IM SDK stand-in: the in-memory message store of the process (one list per
// conversation, oldest first), used by TIMConversation, the ext.message classes and the old API in
// package com.tencent. Not an SDK class.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

public final class Store {
    private Store() {
    }

    /** Stores msg as the newest of conv (moving it there if it was stored before, e.g. a resend). */
    static void put(TIMConversation conv, TIMMessage msg, String sender, boolean self, TIMMessageStatus status) {
        synchronized (conv.messages) {
            conv.messages.remove(msg);
            msg.conversation = conv;
            msg.sender = sender;
            msg.self = self;
            msg.read = self;
            msg.status = status;
            msg.timestamp = System.currentTimeMillis() / 1000;
            for (TIMElem elem : msg.elems) {
                if (elem instanceof TIMImageElem) {
                    ((TIMImageElem) elem).upload();
                } else if (elem instanceof TIMSoundElem) {
                    ((TIMSoundElem) elem).upload();
                } else if (elem instanceof TIMFileElem) {
                    ((TIMFileElem) elem).upload();
                }
            }
            conv.messages.add(msg);
        }
    }

    /** Up to count messages older than last (or the newest ones when last is null), newest first. */
    public static void getMessage(TIMConversation conv, int count, TIMMessage last,
                                  final TIMValueCallBack<List<TIMMessage>> cb) {
        final List<TIMMessage> result = new ArrayList<>();
        synchronized (conv.messages) {
            int end = last == null ? conv.messages.size() : conv.messages.indexOf(last);
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                result.add(conv.messages.get(i));
            }
        }
        Async.main(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(result);
            }
        });
    }

    public static long getUnreadMessageNum(TIMConversation conv) {
        long n = 0;
        synchronized (conv.messages) {
            for (TIMMessage msg : conv.messages) {
                if (!msg.read) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Marks every message up to last (all when last is null) read. */
    public static void setReadMessage(TIMConversation conv, TIMMessage last) {
        synchronized (conv.messages) {
            int end = last == null ? conv.messages.size() : conv.messages.indexOf(last) + 1;
            for (int i = 0; i < end; i++) {
                conv.messages.get(i).read = true;
            }
        }
    }

    public static boolean isRead(TIMMessage msg) {
        return msg.read;
    }

    public static TIMMessageDraft getDraft(TIMConversation conv) {
        return conv.draft;
    }

    public static void setDraft(TIMConversation conv, TIMMessageDraft draft) {
        conv.draft = draft;
    }

    public static void deleteLocalMessage(TIMConversation conv) {
        synchronized (conv.messages) {
            for (TIMMessage msg : conv.messages) {
                msg.status = TIMMessageStatus.HasDeleted;
            }
            conv.messages.clear();
        }
    }

    /** Takes msg out of its conversation's store; false if it was not stored. */
    public static boolean remove(TIMMessage msg) {
        TIMConversation conv = msg.conversation;
        if (conv == null) {
            return false;
        }
        synchronized (conv.messages) {
            msg.status = TIMMessageStatus.HasDeleted;
            return conv.messages.remove(msg);
        }
    }

    /** Marks a stored message revoked; false if msg is not stored in conv. */
    public static boolean revoke(TIMConversation conv, TIMMessage msg) {
        synchronized (conv.messages) {
            if (!conv.messages.contains(msg)) {
                return false;
            }
            msg.status = TIMMessageStatus.HasRevoked;
            return true;
        }
    }

    /** Tells the revoke listener of the user config, on the main thread. */
    public static void notifyRevoked(final com.tencent.imsdk.ext.message.TIMMessageLocator locator) {
        final TIMUserConfig config = TIMManager.getInstance().getUserConfig();
        if (config != null && config.revokedListener != null) {
            Async.main(new Runnable() {
                @Override
                public void run() {
                    config.revokedListener.onMessageRevoked(locator);
                }
            });
        }
    }

    /** Answers cb on the main thread: onSuccess, or onError with the stand-in's code when ok is false. */
    public static void answer(final TIMCallBack cb, final boolean ok, final String error) {
        if (cb == null) {
            return;
        }
        if (!ok) {
            Async.error(cb, Async.ERR_INVALID_PARAMETERS, error);
            return;
        }
        Async.main(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }
}
