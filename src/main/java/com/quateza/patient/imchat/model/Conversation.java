package com.quateza.patient.imchat.model;

import android.content.Context;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话: one row of the message list. Two are equal when they name the same peer of the same type;
 * the list shows the one with the newest activity (last message or draft) first, and among equal
 * times the one with the higher server order.
 */
public abstract class Conversation implements Comparable<Conversation> {

    //会话对象id
    protected String identify;

    //会话类型
    protected TIMConversationType type;

    //会话对象名称
    protected String name;

    //服务端排序
    protected long order;

    /**
     * 获取最后一条消息的时间
     */
    abstract public long getLastMessageTime();

    /**
     * 获取未读消息数量
     */
    abstract public long getUnreadNum();

    /**
     * 将所有消息标记为已读
     */
    abstract public void readAllMessage();

    /**
     * 获取头像
     */
    abstract public int getAvatar();

    /**
     * 跳转到聊天界面或会话详情
     */
    abstract public void navToDetail(Context context, ActionDomain action);

    /**
     * 获取最后一条消息摘要
     */
    abstract public String getLastMessageSummary();

    /**
     * 获取名称
     */
    abstract public String getName();

    public String getIdentify() {
        return identify;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Conversation)) return false;
        Conversation that = (Conversation) o;
        return identify != null && identify.equals(that.identify) && type == that.type;
    }

    @Override
    public int hashCode() {
        int result = identify == null ? 0 : identify.hashCode();
        return 31 * result + (type == null ? 0 : type.hashCode());
    }

    @Override
    public int compareTo(Conversation another) {
        int byTime = Long.compare(another.getLastMessageTime(), getLastMessageTime());
        return byTime != 0 ? byTime : Long.compare(another.order, order);
    }
}
