// Part of the Tencent IM SDK stand-in (not an SDK class): the side of the IM server that the app's
// backend stand-in uses, in the same JVM, to hand the app a message from another user (e.g. a doctor
// writing in a group). The message is stored in its conversation as unread and given to the message
// listeners on the main thread; the old API (package com.tencent) sees it in the same conversation.
package com.tencent.imsdk;

public final class StandInServer {
    private StandInServer() {
    }

    /**
     * @param type   C2C or Group
     * @param peer   for C2C the app user's partner (the sender), for Group the group id
     * @param sender the identifier of the user who wrote it
     * @param msg    the message, its parts as the sender built them
     */
    public static void deliver(TIMConversationType type, String peer, String sender, TIMMessage msg) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(type, peer);
        Store.put(conversation, msg, sender, false, TIMMessageStatus.SendSucc);
        TIMManager.getInstance().deliver(msg);
    }
}
