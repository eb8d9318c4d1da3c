/*
 * Adapts an IM SDK user profile to ProfileSummary and adds a local selection flag. The shown name
 * prefers the remark, then the nickname, then the identifier. The avatar is always the default
 * head resource, and no URL or description is given.
 */
package com.quateza.patient.imchat.model;

import android.content.Context;

import com.quateza.patient.imchat.R;
import com.tencent.imsdk.TIMUserProfile;

/**
 * 好友信息profile
 */
public class FriendProfile implements ProfileSummary {

    private TIMUserProfile profile;
    /**
     * Selection state lives only in this object and starts false until setIsSelected changes it.
     */
    private boolean isSelected;

    public FriendProfile(TIMUserProfile friend) {
        this.profile = friend;
    }

    @Override
    public int getAvatarRes() {
        return R.mipmap.res_head_photo;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public String getName() {
        // An empty remark falls through to the nickname, and an empty nickname to the identifier.
        // A remark of "" with nickname "nick" gives "nick".
        return !profile.getRemark().equals("")?profile.getRemark():!profile.getNickName().equals("")?profile.getNickName():profile.getIdentifier();
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void onClick(Context context) {

    }

    public boolean isSelected(){
        return isSelected;
    }

    public void setIsSelected(boolean isSelected){
        this.isSelected = isSelected;
    }

    @Override
    public String getIdentify(){
        return profile.getIdentifier();
    }

    public String getRemark() {
        return profile.getRemark();
    }

    public String getGroupName() {
        return "群组";
    }
}
