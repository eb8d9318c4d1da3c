package com.quateza.patient.imchat.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 群资料缓存: group names by group id, emptied at logout. The server's session list names the
 * groups (NomalConversation.combineServerData); this is the fallback.
 */
public class GroupInfo {

    private static GroupInfo instance;

    private final Map<String, String> groupNames = new HashMap<>();

    private GroupInfo() {
    }

    public synchronized static GroupInfo getInstance() {
        if (instance == null) {
            instance = new GroupInfo();
        }
        return instance;
    }

    /**
     * "" when the group is not known.
     */
    public synchronized String getGroupName(String identify) {
        String name = groupNames.get(identify);
        return name == null ? "" : name;
    }

    public synchronized void clear() {
        groupNames.clear();
    }
}
