/*
 * A display snapshot of one group member, copied field by field from GroupMemberDomain and exposed
 * through ProfileSummary. MemberInfo serializes these objects to JSON.
 */
package com.quateza.patient.imchat.model;

import android.content.Context;
import android.text.TextUtils;

import com.quateza.patient.domainlib.im.GroupMemberDomain;
import com.quateza.patient.imchat.R;

public class MemberProfile implements ProfileSummary {


    public int chatGroupId;
    public boolean disturbFlag;
    public int id;
    public boolean leader;
    public String subAccountSid;
    public int teamId;
    public int teamUserStatus;
    private boolean trueName;
    private String userId;
    private String userName;
    private String nickName;
    private String userPhoto;
    public int userType;
    private String voipAccount;
    private String userTitle;

    public String titleCode;

    @Override
    public int getAvatarRes() {
        // Every member gets the same bundled default avatar.
        return R.mipmap.res_head_photo;
    }

    @Override
    public String getAvatarUrl() {
        return userPhoto;
    }

    @Override
    public String getName() {
        // The nickname is used only when trueName is false and the nickname is non-empty.
        // Otherwise userName is shown.
        return !trueName && !TextUtils.isEmpty(nickName) ? nickName : userName;
    }

    @Override
    public String getDescription() {
        // Only userType 1 with a non-empty title gets a description. Any other case returns null,
        // which makes Message.getBubbleView hide the tag.
        return userType == 1 && !TextUtils.isEmpty(userTitle) ? userTitle : null;
    }

    @Override
    public String getIdentify() {
        // The voip account is preferred as the identifier, with userId as the fallback. A null
        // userId turns into "null".
        return !TextUtils.isEmpty(voipAccount) ? voipAccount : "" + userId;
    }

    @Override
    public void onClick(Context context) {


    }

    /**
     * domain must not be null, because it is read at once. MemberInfo.getMember passes an empty
     * GroupMemberDomain for unknown ids.
     */
    public MemberProfile(GroupMemberDomain domain){

        chatGroupId = domain.chatGroupId;
        disturbFlag = domain.disturbFlag;
        id = domain.id;
        leader = domain.leader;
        subAccountSid = domain.subAccountSid;
        teamId = domain.teamId;
        teamUserStatus = domain.teamUserStatus;
        trueName = domain.trueName;
        userId = domain.userId;
        userName = domain.userName;
        nickName = domain.nickName;
        userPhoto = domain.userPhoto;
        userType = domain.userType;
        voipAccount = domain.voipAccount;
        userTitle = domain.userTitle;
        titleCode = domain.titleCode;

    }

}
