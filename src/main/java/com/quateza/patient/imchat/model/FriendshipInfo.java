package com.quateza.patient.imchat.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 好友资料缓存: profiles by IM identifier, emptied at logout. The app's chats are groups named by
 * its server; this is the fallback for one-to-one chats.
 */
public class FriendshipInfo {

    private static FriendshipInfo instance;

    private final Map<String, FriendProfile> friends = new HashMap<>();

    private FriendshipInfo() {
    }

    public synchronized static FriendshipInfo getInstance() {
        if (instance == null) {
            instance = new FriendshipInfo();
        }
        return instance;
    }

    /**
     * null when the user is not known.
     */
    public synchronized FriendProfile getProfile(String identify) {
        return friends.get(identify);
    }

    public synchronized void clear() {
        friends.clear();
    }
}
