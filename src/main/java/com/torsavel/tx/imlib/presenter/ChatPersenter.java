/*
 * Ties a ChatView to one IM conversation chosen by type and identifier. start registers the
 * presenter on the shared MessageEvent observable and loads the newest page of messages. stop
 * removes that registration, so the singleton no longer holds this presenter. Sending posts the
 * outgoing message to MessageEvent at once, then posts null after the SDK confirms delivery.
 * update passes to the view only null or messages whose conversation has the same peer and type.
 */
package com.torsavel.tx.imlib.presenter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.torsavel.tx.imlib.business.LogBusiness;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.torsavel.tx.imlib.viewfeatures.ChatView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ChatPersenter implements Observer {
    private ChatView view;
    private TIMConversation conversation;
    /**
     * Page size for every history fetch.
     */
    private final int LAST_MESSAGE_NUM = 20;

    public ChatPersenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * 开始聊天功能，刷新数据至指定UI
     */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        // Null asks for the newest page; later pages are fetched by passing the oldest message
        // already shown.
        getMessage(null);
    }

    /**
     * 停止聊天功能，解除数据引用
     */
    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    /**
     * 获取聊天实例
     *
     * @return
     */
    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * 获取消息
     * 从最新的消息开始获取，每次获取【LAST_MESSAGE_NUM】条
     * 若要获取更多消息，请分多次获取
     *
     * @param message 获取到的最旧一条message（最后一条消息）。如果为null，则视为最新一条消息
     */
    public void getMessage(@Nullable TIMMessage message) {
        conversation.getMessage(LAST_MESSAGE_NUM, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                LogBusiness.e("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  get message error" + i + "    " + s);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                LogBusiness.d("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  get message success");
                // The whole page is handed to the view as returned by the SDK.
                view.showMessage(timMessages);
            }
        });
    }

    public void gotoDetail(Context context, Object obj) {
        view.navToChatDetail(context, obj);
    }

    /**
     * 发送腾讯消息
     *
     * @param message
     */
    public void sendMessage(TIMMessage message) {

        LogBusiness.d("sendMessage");

        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
            LogBusiness.e("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  send message error" + code + "    " + desc);
                // Passes the original outgoing message so the view can mark that entry as failed.
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage message) {
                // The summary is only logged: text elements add their text, images and sounds add
                // placeholders, and other elements add nothing. A text "hi" followed by an image
                // gives "hi[图片]".
                StringBuilder stringBuilder = new StringBuilder("");
                for (int i = 0; i < message.getElementCount(); ++i){
                    if (message.getElement(i) instanceof TIMTextElem){
                        TIMTextElem textElem = (TIMTextElem) message.getElement(i);
                        stringBuilder.append(textElem.getText());
                    } else if (message.getElement(i) instanceof TIMImageElem){
                        stringBuilder.append("[图片]");
                    } else if (message.getElement(i) instanceof TIMSoundElem){
                        stringBuilder.append("[语音]");
                    }
                }

                LogBusiness.d("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  send message success:  " + stringBuilder);
                view.onSendMessageSuccess(message);
                // A null notification makes update pass null to the view, which serves as a
                // refresh signal.
                MessageEvent.getInstance().onNewMessage(null);

            }
        });

        // Runs right after the send is requested without waiting for its result, so observers,
        // including this presenter, show the message while it is pending.
        MessageEvent.getInstance().onNewMessage(message);
    }

    @Override
    public void update(Observable observable, Object obj) {
        if (observable instanceof MessageEvent) {
            //刷新数据
            TIMMessage msg = (TIMMessage) obj;
            // Null passes through to the view; messages from other conversations are dropped.
            if (msg == null || (msg.getConversation().getPeer().equals(conversation.getPeer()) && msg.getConversation().getType() == conversation.getType()))
                view.showMessage(msg);
        }
    }

    /**
     * 将当前会话框消息设为已读
     */
    public void readMessages() {
        conversation.setReadMessage();
    }
}
