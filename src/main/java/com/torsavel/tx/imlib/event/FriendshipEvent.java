package com.torsavel.tx.imlib.event;

import com.tencent.imsdk.TIMUserConfig;

/**
 * 好友关系事件: the app keeps its friendship data on its own server, so login subscribes to no SDK
 * friendship notices and init hands the config back as it is.
 */
public class FriendshipEvent {

    private static volatile FriendshipEvent instance;

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        if (instance == null) {
            synchronized (FriendshipEvent.class) {
                if (instance == null) {
                    instance = new FriendshipEvent();
                }
            }
        }
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
