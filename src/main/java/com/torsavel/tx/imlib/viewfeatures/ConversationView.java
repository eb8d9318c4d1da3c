/*
 * View contract for the conversation list. A presenter supplies the initial conversations, then
 * pushes single-message, group-info, friendship and removal updates, and passes an ActionDomain
 * through getHttpConversation.
 */
package com.torsavel.tx.imlib.viewfeatures;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.List;

public interface ConversationView extends MvpView{
    void initView(List<TIMConversation> conversationList);

    void updateMessage(TIMMessage message);

    void updateGroupInfo(TIMGroupCacheInfo info);

    void refresh();

    void updateFriendshipMessage();

    void removeConversation(String identify);

    void getHttpConversation(ActionDomain bean);
}
