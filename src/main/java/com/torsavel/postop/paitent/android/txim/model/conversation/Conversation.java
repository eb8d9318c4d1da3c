package com.torsavel.postop.paitent.android.txim.model.conversation;

import java.io.Serializable;
import java.util.List;

/**
 * 会话: one row of a conversation list, with what the row shows of its group. The list shows the
 * conversation with the newest last message first, and among equal times the one with the higher
 * server order.
 */
public abstract class Conversation implements Serializable, Comparable<Conversation> {
    private static final long serialVersionUID = 1L;

    public String groupName;
    public String groupNameInfo;
    /**
     * 0 群组, 1 医生, 4 工作组
     */
    public int groupType;
    public String leaderPhoto;
    public List<String> doctorPhotos;
    /**
     * 服务端排序
     */
    public long order;

    /**
     * 获取名称
     */
    public abstract String getName();

    /**
     * 获取最后一条消息摘要
     */
    public abstract String getLastMessageSummary();

    /**
     * 获取未读消息数量
     */
    public abstract long getUnreadNum();

    /**
     * 获取最后一条消息的时间
     */
    public abstract long getLastMessageTime();

    @Override
    public int compareTo(Conversation another) {
        int byTime = Long.compare(another.getLastMessageTime(), getLastMessageTime());
        return byTime != 0 ? byTime : Long.compare(another.order, order);
    }
}
