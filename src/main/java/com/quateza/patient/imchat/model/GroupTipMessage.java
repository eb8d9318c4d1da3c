/*
 * Turns the group tips element of an IM message into a one-line system text. showMessage hides
 * both chat bubbles and puts that text in the system message view. getSummary builds the text from
 * the message's first element, choosing the wording by tip type. For joins and member edits it
 * also lists the changed members.
 */
package com.quateza.patient.imchat.model;

import android.content.Context;
import android.view.View;

import cn.quateza.patient.resource.app.BaseApplication;

import com.quateza.patient.imchat.R;
import com.quateza.patient.imchat.adapter.ChatAdapter;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;

import java.util.Iterator;
import java.util.Map;

/**
 * 群提示消息
 */
public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message){
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getSummary());
    }

    @Override
    public String getSummary() {
        // Element 0 must be a TIMGroupTipsElem, or the cast throws.
        TIMGroupTipsElem tips = (TIMGroupTipsElem) message.getElement(0);
        String text = "";
        StringBuilder builder = new StringBuilder();
        Map<String, TIMGroupMemberInfo> changeInfos = tips.getChangedGroupMemberInfo();
        // One iterator over the changed member infos serves both Join and ModifyMemberInfo. Only
        // one case runs per call, so it is walked at most once.
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> it = changeInfos.entrySet().iterator();
        // Tip types not named below fall to default and return an empty string.
        switch (tips.getTipsType()){
            case CancelAdmin:
            case SetAdmin:
                text = BaseApplication.getAppContext().getString(R.string.im_summary_group_admin_change);
                break;
            case Join:
                // Each name is followed by a space before the fixed suffix, so members A and B
                // give "A B " followed by the join text.
                while(it.hasNext()){
                    Map.Entry<String, TIMGroupMemberInfo> entry = it.next();
                    TIMGroupMemberInfo memberInfo = entry.getValue();
                    builder.append(getName(memberInfo));
                    builder.append(" ");
                }
                builder.append(BaseApplication.getAppContext().getString(R.string.im_summary_group_mem_add));
                text = builder.toString();
                break;
            case Kick:
                // Only the first entry of the user list is named.
                builder.append(tips.getUserList().get(0));
                builder.append(BaseApplication.getAppContext().getString(R.string.im_summary_group_mem_kick));
                text = builder.toString();
                break;
            case ModifyMemberInfo:
                while(it.hasNext()){
                    Map.Entry<String, TIMGroupMemberInfo> entry = it.next();
                    TIMGroupMemberInfo memberInfo = entry.getValue();
                    builder.append(getName(memberInfo));
                    builder.append(" ");
                }
                builder.append(BaseApplication.getAppContext().getString(R.string.im_summary_group_mem_modify));
                text = builder.toString();
                break;
            case Quit:
                // Quit names the operating user, not the members in the changed-info map.
                builder.append(tips.getOpUser());
                builder.append(BaseApplication.getAppContext().getString(R.string.im_summary_group_mem_quit));
                text = builder.toString();
                break;
            case ModifyGroupInfo:
                text = BaseApplication.getAppContext().getString(R.string.im_summary_group_info_change);
                break;
            default:
                break;
        }
        return text;
    }

    @Override
    public void save() {

    }

    private String getName(TIMGroupMemberInfo memberInfo){
        // An empty name card falls back to the member's user id.
        return memberInfo.getNameCard().equals("")?memberInfo.getUser():memberInfo.getNameCard();
    }
}
