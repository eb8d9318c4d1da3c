// Stand-in for the Yuntongxun ECSDK's ECChatManager, written from this app's calls. There is no IM
// server: a sent message gets an id at once and is kept in memory; then, on the main thread, it is
// marked SUCCESS (code 200) when a login is in force, FAILED otherwise, and handed to the listener.
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.im.ECFileMessageBody;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ECChatManager {
    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    private final List<ECMessage> sent = new ArrayList<>();

    ECChatManager() {
    }

    public void sendMessage(final ECMessage message, final OnSendMessageListener listener) {
        message.msgId = UUID.randomUUID().toString();
        message.msgStatus = ECMessage.MessageStatus.SENDING;
        synchronized (sent) {
            sent.add(message);
        }
        final boolean online = ECDevice.isLoggedIn();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    if (message.getBody() instanceof ECFileMessageBody) {
                        ((ECFileMessageBody) message.getBody()).uploaded();
                    }
                    message.msgStatus = ECMessage.MessageStatus.SUCCESS;
                    listener.onSendMessageComplete(ECError.ok(), message);
                } else {
                    message.msgStatus = ECMessage.MessageStatus.FAILED;
                    listener.onSendMessageComplete(new ECError(ECDevice.ERR_NOT_LOGGED_IN, "not logged in"), message);
                }
            }
        });
    }
}
