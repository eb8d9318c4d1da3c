package com.torsavel.postop.paitent.android.txim.model.conversation;

import android.content.Context;
import android.text.TextUtils;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.imsdk.TIMConversationType;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;

/**
 * 普通会话: a group conversation as the server lists it and the local conversation table keeps it
 * (group id, name, photos, last message, unread count).
 */
public class NomalConversation extends Conversation {
    private static final long serialVersionUID = 1L;

    /**
     * 服务端ID
     */
    public int id;
    public String groupId;
    public ActionDomain action;
    public String lastMessage;
    public int unreadCount;
    public long date;

    @Override
    public String getName() {
        return TextUtils.isEmpty(groupName) ? groupId : groupName;
    }

    @Override
    public String getLastMessageSummary() {
        return lastMessage;
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    @Override
    public long getLastMessageTime() {
        return date;
    }

    /**
     * 进入会话: the program's chat screen with this group.
     */
    public void navToDetail(Context context, ActionDomain tmpAction) {
        ARouter.getInstance().build("/im/chatactivity")
                .withSerializable("EXTRA_ACTIONDOMAIN", tmpAction)
                .withInt("extra_chat_id", id)
                .withString("extra_identify", groupId)
                .withInt("extra_chat_type", groupType)
                .withSerializable("extra_conversation_type", TIMConversationType.Group)
                .navigation(context);
    }

    /**
     * 删除该聊天: the conversation and its messages leave the local store.
     */
    public void longClickTo(Context context, ActionDomain tmpAction) {
        CommDBDAO.getInstance().delConversationByPeer(groupId);
    }
}
