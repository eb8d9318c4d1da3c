package com.torsavel.tx.imlib.event;

import com.tencent.imsdk.TIMUserConfig;

/**
 * 群事件: the app keeps its group data on its own server, so login subscribes to no SDK
 * group notices and init hands the config back as it is.
 */
public class GroupEvent {

    private static volatile GroupEvent instance;

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        if (instance == null) {
            synchronized (GroupEvent.class) {
                if (instance == null) {
                    instance = new GroupEvent();
                }
            }
        }
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
