/*
 * Abstract base for chat message types. It holds an SDK TIMMessage plus a PostopChatMessage whose
 * isSelf value and member profile decide how the bubble is drawn. Subclasses supply showMessage,
 * getSummary and save. The shared helpers choose and configure the left, right or notice bubble,
 * and show send status, the time line, revoke text and an optional description. Subclass
 * constructors must set both message and postopMessage before any helper runs.
 */
package com.quateza.patient.imchat.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.glide.GlideUtil;
import cn.quateza.patient.resource.app.BaseApplication;

import com.quateza.patient.imchat.adapter.ChatAdapter;
import com.quateza.patient.imchat.utils.TimeUtil;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;

public abstract class Message {

    protected final String TAG = "Message";
    /**
     * Package-private so that subclass constructors in this package can assign it.
     */
    TIMMessage message;
    PostopChatMessage postopMessage;

    /**
     * Computed by setHasTime from the previous message's timestamp, then read when the bubble is
     * configured.
     */
    private boolean hasTime;
    private String desc;

    public Message(){ }

    /**
     * 获取Message对应的TIMMessage对象
     */
    public TIMMessage getMessage(){
        return this.message;
    }

    public void updateMember(){
        if(postopMessage!=null){
            postopMessage.updateMember();
        }
    }

    public String getPostopUserData(){
        // Returns an empty string when no PostopChatMessage exists.
        return postopMessage!=null?postopMessage.userData:"";
    }

    public PostopChatMessage getPostopMessage(){
        return postopMessage;
    }

    /**
     * 显示消息
     * @param viewHolder 界面view
     * @param context 显示消息的activity
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 获取消息预览
     */
    public abstract String getSummary();

    /**
     * 保存文件
     */
    public abstract void save();

    /**
     * This is not a plain getter. Each call sets the time line, the description, the panel
     * visibility, the avatar and the sender label before returning the container, so repeated
     * calls repeat that setup.
     */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder){

        // 是否需要显示消息时间
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.systemMessage.setText(TimeUtil.getChatTimeStr(message.timestamp()));
        showDesc(viewHolder);
        final RelativeLayout bubbleView;
        // isSelf selects the layout: 1 for the user's own message on the right, 0 for another
        // member on the left, and any other value for a group notice.
        if (postopMessage.isSelf==1){
            // 显示自己发送的消息
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            viewHolder.noticeMessage.setVisibility(View.GONE);
            GlideUtil.loadCircleImageView(BaseApplication.getAppContext(),AppConfig.getImageUrlThumb(postopMessage.member.getAvatarUrl()),viewHolder.rightAvatar);
            bubbleView = viewHolder.rightMessage;
            viewHolder.error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else if (postopMessage.isSelf == 0){
            // 显示别人发送的消息
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.noticeMessage.setVisibility(View.GONE);
            bubbleView = viewHolder.leftMessage;
            // With no member profile, the sender name and title tag are hidden.
            if (postopMessage.member!=null) {
                GlideUtil.loadCircleImageView(BaseApplication.getAppContext(),AppConfig.getImageUrlThumb(postopMessage.member.getAvatarUrl()),viewHolder.leftAvatar);
                viewHolder.sender.setVisibility(View.VISIBLE);
                viewHolder.sender.setText(postopMessage.member.getName());
                if (!TextUtils.isEmpty(postopMessage.member.getDescription())){
                    viewHolder.tv_tag.setText(postopMessage.member.getDescription());
                    viewHolder.tv_tag.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.tv_tag.setVisibility(View.GONE);
                }
            }else {
                viewHolder.sender.setVisibility(View.GONE);
                viewHolder.tv_tag.setVisibility(View.GONE);
            }
        }else {
            // 群消息提示
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.noticeMessage.setVisibility(View.VISIBLE);
            // A group notice uses the notice view itself as the bubble container.
            bubbleView = viewHolder.noticeMessage;
        }
        return bubbleView;
    }

    /**
     * 如果是自己发送的消息需要显示发送状态
     * @param viewHolder 界面view
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder){
        switch (message.status()){
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);

                // A failed send also hides the left panel, so only the right-hand side with its
                // error mark remains.
                viewHolder.leftPanel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取是否是自己的消息
     */
    public boolean isSelf(){
        return message.isSelf();
    }

    String getRevokeSummary(){
        if(message.status() == TIMMessageStatus.HasRevoked){
            // Uses getSender, which turns a null sender into an empty string, so the text never
            // starts with "null".
            return getSender()+ "撤回了一条消息";
        }else{
            return null;
        }
    }

    /**
     * 删除消息
     */
    public void remove(){
        TIMMessageExt ext = new TIMMessageExt(message);
        ext.remove();
    }


    public boolean getHasTime() {
        return hasTime;
    }

    public void setHasTime(TIMMessage pre) {
        // The first message, which has no predecessor, always shows its time.
        if(pre == null){
            hasTime = true;
        }else{
            // The time line is shown only when the gap exceeds 5 * 60. For example, 1000 against
            // 1301 gives 301, so the time is shown, while a gap of exactly 300 is not.
            hasTime = message.timestamp() - pre.timestamp() > 5 * 60;
        }
    }

    public boolean isSendFail(){
        return message.status()== TIMMessageStatus.SendFail;
    }

    protected void clearView(ChatAdapter.ViewHolder viewHolder){
        // Both calls return the same view, because the state that getBubbleView reads does not
        // change between them.
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).setOnClickListener(null);
    }

    //处理消息撤回
    boolean checkRevoke(ChatAdapter.ViewHolder viewHolder){
        // Hides both panels and shows the summary in the system line. Returning true tells
        // showMessage to stop rendering.
        if(message.status() == TIMMessageStatus.HasRevoked){
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(getSummary());
            return true;
        }
        return false;
    }

    public String getSender(){
        return message.getSender()==null?"":message.getSender();
    }


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private void showDesc(ChatAdapter.ViewHolder viewHolder){
        // A null or empty desc hides the description view.
        if (desc == null || desc.equals("")) {
            viewHolder.rightDesc.setVisibility(View.GONE);
            return;
        }

        viewHolder.rightDesc.setVisibility(View.VISIBLE);
        viewHolder.rightDesc.setText(desc);
    }

}
