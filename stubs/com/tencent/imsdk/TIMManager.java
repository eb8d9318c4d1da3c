// Stand-in for the Tencent IM SDK (new API): the process's IM entry. There is no IM server: login
// takes the identifier and user signature the app got from its backend (both must be given, after
// init), conversations live in memory (see Store), messages from other users come in through
// StandInServer.
package com.tencent.imsdk;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private volatile TIMSdkConfig sdkConfig;
    private volatile TIMUserConfig userConfig;
    private volatile String loginUser = "";
    private TIMOfflinePushListener offlinePushListener;
    private TIMOfflinePushToken offlinePushToken;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        this.sdkConfig = config;
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config;
    }

    public TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public void login(final String identifier, String userSig, final TIMCallBack cb) {
        if (sdkConfig == null) {
            Async.error(cb, Async.ERR_INVALID_PARAMETERS, "sdk not initialized");
            return;
        }
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            Async.error(cb, Async.ERR_INVALID_PARAMETERS, "identifier or userSig empty");
            return;
        }
        loginUser = identifier;
        final TIMUserConfig config = userConfig;
        Async.main(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
                if (config != null && config.connectionListener != null) {
                    config.connectionListener.onConnected();
                }
                if (config != null && config.refreshListener != null) {
                    config.refreshListener.onRefresh();
                }
            }
        });
    }

    public void logout(TIMCallBack cb) {
        loginUser = "";
        Store.answer(cb, true, null);
    }

    /** The identifier of the logged-in user, "" when none. */
    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        synchronized (conversations) {
            String key = type + "/" + peer;
            TIMConversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new TIMConversation(type, peer);
                conversations.put(key, conversation);
            }
            return conversation;
        }
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        this.offlinePushListener = listener;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        this.offlinePushToken = token;
        Store.answer(cb, true, null);
    }

    /** Hands a stored message to the message listeners, on the main thread. */
    void deliver(TIMMessage msg) {
        final List<TIMMessage> msgs = Collections.singletonList(msg);
        Async.main(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : messageListeners) {
                    listener.onNewMessages(msgs);
                }
            }
        });
    }
}
