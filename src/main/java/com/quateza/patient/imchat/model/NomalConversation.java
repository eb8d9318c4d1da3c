/*
 * Wraps one IM SDK conversation for the conversation list and merges server-side group details
 * onto it: name, group type, member counts, photos, server id, routing action and order. The peer
 * and type come from the SDK object, and combineServerData is expected to run afterwards. If name
 * is still empty, getName falls back to GroupInfo or FriendshipInfo and caches the result in name.
 * The row's summary and time both weigh the SDK's saved draft against the message given to
 * setLastMessage, so that call should come before either is read. navToDetail hands the server id,
 * peer, group type and conversation type to the chat screen through ARouter.
 */
package com.quateza.patient.imchat.model;

import android.content.Context;
import android.text.TextUtils;

import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.im.ConversationFromServerDomain;
import com.quateza.patient.imchat.R;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通会话
 */
public class NomalConversation extends Conversation {

    /**
     * SDK conversation that drafts, unread counts and the live type are read from.
     */
    private TIMConversation conversation;

    /**
     * Set only through setLastMessage; null means no message yet, which the summary and time
     * methods treat as empty.
     */
    private Message lastMessage;

    /**
     * Server-supplied group type, forwarded to the chat screen as extra_chat_type.
     */
    private int groupType;

    private String groupNameInfo;

    public int doctorCount;

    public int patientCount;
    /**
     * Photo URLs for the avatar, filled by combineServerData; getAvatars replaces a null value
     * with an empty list.
     */
    private List<String> headerList;
    /**
     * 服务端ID
     */
    private int id;

    private String leaderPhoto;
    private String groupId;
    public ActionDomain action;

    /**
     * type and identify are copied once here, while getType keeps reading the SDK object.
     */
    public NomalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        type = conversation.getType();
        identify = conversation.getPeer();

    }

    /**
     * Overwrites name with the server group name, so getName returns it without any lookup. The
     * avatar list uses doctorPhotos when it is non-empty, otherwise a one-element list of
     * leaderPhoto when that is non-empty. When both are empty, headerList keeps the doctorPhotos
     * value assigned above.
     */
    public void combineServerData(ConversationFromServerDomain serverCoversation) {
        this.name = serverCoversation.groupName;
        this.groupType = serverCoversation.groupType;
        this.groupNameInfo = serverCoversation.groupNameInfo;
        this.doctorCount = serverCoversation.doctorCount;
        this.patientCount = serverCoversation.patientCount;
        this.headerList = serverCoversation.doctorPhotos;
        this.id = serverCoversation.id;
        this.groupId = serverCoversation.groupId;
        this.action = serverCoversation.action;
        this.order = serverCoversation.order;
        if (null != serverCoversation.doctorPhotos && serverCoversation.doctorPhotos.size() > 0) {
            this.headerList = serverCoversation.doctorPhotos;
        } else if (!TextUtils.isEmpty(serverCoversation.leaderPhoto)) {
            this.headerList = new ArrayList<>();
            this.headerList.add(serverCoversation.leaderPhoto);
        }
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * 设置最后一条消息
     */
    public void setLastMessage(Message message) {
        lastMessage = message;
    }

    /**
     * 获取头像
     */
    @Override
    public int getAvatar() {
        // C2C and Group map to the same placeholder resource; any other type yields 0, meaning no
        // resource.
        int res = 0;
        switch (type) {
            case C2C:
                res = R.mipmap.res_head_photo;
                break;
            case Group:
                res = R.mipmap.res_head_photo;
                break;
            default:
                res = 0;
        }
        return res;
    }

    /**
     * Never returns null: the first call on a null list stores a new empty list, so items a caller
     * adds stay attached to this conversation.
     */
    public List<String> getAvatars() {
        if (null == this.headerList)
            this.headerList = new ArrayList<>();
        return this.headerList;
    }

    /**
     * 导航到会话详情
     */
    @Override
    public void navToDetail(Context context, ActionDomain tmpAction) {
        // The chat screen must read these same extra keys; id is 0 when combineServerData never
        // ran.
        ARouter.getInstance().build("/im/chatactivity")
                .withSerializable("EXTRA_ACTIONDOMAIN", tmpAction)
                .withInt("extra_chat_id", id)
                .withString("extra_identify", getIdentify())
                .withInt("extra_chat_type", getGroupType())
                .withSerializable("extra_conversation_type", getType())
                .navigation(context);
    }

    @Override
    public String getLastMessageSummary() {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        String lastMsg;

        // A draft wins when there is no last message or the draft is newer. For example, a message
        // at 100 and a draft at 120 gives the draft prefix plus the draft text, while a message at
        // 130 gives the message summary.
        if (ext.hasDraft()) {
            // The draft is wrapped as a TextMessage for the current account so TextMessage's
            // summary formatting is reused.
            Message draft = new TextMessage(ext.getDraft(), DataComm.getAccountDomain(BaseApplication.getAppContext()).userId);
            if (lastMessage == null || lastMessage.getMessage().timestamp() < ext.getDraft().getTimestamp()) {
                lastMsg = BaseApplication.getAppContext().getString(R.string.im_conversation_draft) + draft.getSummary();
            } else {
                lastMsg = lastMessage.getSummary();
            }
        } else {
            // With neither a draft nor a message, a fixed placeholder text is shown.
            lastMsg = lastMessage == null ? "[暂无消息]" : lastMessage.getSummary();
        }
        return lastMsg;
    }

    @Override
    public String getName() {
        // Returns the cached name first, whether it came from the server or an earlier lookup.
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (type == TIMConversationType.Group) {
            // If GroupInfo has an empty name for this group, the peer id is used instead.
            name = GroupInfo.getInstance().getGroupName(identify);
            if (name.equals(""))
                name = identify;
        } else {
            FriendProfile profile = FriendshipInfo.getInstance().getProfile(identify);
            // Uses the friend's profile name, or the peer id when no profile is known.
            name = profile == null ? identify : profile.getName();
        }
        return name;
    }

    @Override
    public long getUnreadNum() {
        // With no SDK conversation there is nothing unread, so 0.
        if (conversation == null) return 0;
        TIMConversationExt ext = new TIMConversationExt(conversation);
        return ext.getUnreadMessageNum();
    }

    @Override
    public void readAllMessage() {
        // Marks messages read through the SDK extension and does nothing when there is no
        // conversation.
        if (conversation != null) {
            TIMConversationExt ext = new TIMConversationExt(conversation);
            ext.setReadMessage(null, null);
        }
    }

    @Override
    public long getLastMessageTime() {
        // Makes the same draft-versus-message choice as getLastMessageSummary, so the time shown
        // matches the summary; returns 0 when neither exists.
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.hasDraft()) {
            if (lastMessage == null || lastMessage.getMessage().timestamp() < ext.getDraft().getTimestamp()) {
                return ext.getDraft().getTimestamp();
            } else {
                return lastMessage.getMessage().timestamp();
            }
        } else {
            return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
        }
    }

    /**
     * Reads the type from the SDK object rather than the type field cached in the constructor.
     */
    public TIMConversationType getType() {
        return conversation.getType();
    }


    public int getGroupType() {
        return groupType;
    }

    public String getGroupNameInfo() {
        return groupNameInfo;
    }
}
