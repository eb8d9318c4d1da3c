package com.torsavel.tx.imlib.presenter;

import android.support.annotation.Nullable;

import com.torsavel.tx.imlib.business.LogBusiness;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.torsavel.tx.imlib.viewfeatures.ChatView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面逻辑: one conversation; new messages of others and revoke notices come from MessageEvent.
 */
public class ChatPresenter implements Observer {
    private ChatView view;
    private TIMConversation conversation;
    private final int LAST_MESSAGE_NUM = 20;

    public ChatPresenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * 开始聊天: listen, load the newest page and put the saved draft back into the input.
     */
    public void start() {
        MessageEvent.getInstance().addObserver(this);
        getMessage(null);
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.hasDraft()) {
            view.showDraft(ext.getDraft());
        }
    }

    /**
     * 停止聊天: pairs with start.
     */
    public void stop() {
        MessageEvent.getInstance().deleteObserver(this);
    }

    /**
     * 获取消息: LAST_MESSAGE_NUM messages older than message (the newest when null), newest first.
     */
    public void getMessage(@Nullable TIMMessage message) {
        new TIMConversationExt(conversation).getMessage(LAST_MESSAGE_NUM, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                LogBusiness.e("identify==" + conversation.getPeer() + "  get message error" + code + "    " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                view.showMessage(timMessages);
            }
        });
    }

    /**
     * 发送消息: the sent message reaches the view through onSendMessageSuccess; the conversation
     * list hears of it through MessageEvent at once.
     */
    public void sendMessage(final TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogBusiness.e("identify==" + conversation.getPeer() + "  send message error" + code + "    " + desc);
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                view.onSendMessageSuccess(msg);
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
        MessageEvent.getInstance().onNewMessage(message);
    }

    /**
     * 发送在线消息 (e.g. typing): neither stored nor shown here.
     */
    public void sendOnlineMessage(final TIMMessage message) {
        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogBusiness.e("identify==" + conversation.getPeer() + "  send online message error" + code + "    " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
            }
        });
    }

    /**
     * 撤回消息: the view hears of it through the revoke notice.
     */
    public void revokeMessage(TIMMessage message) {
        new TIMConversationExt(conversation).revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.showToast(desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * 保存草稿: the parts of message, or no draft when message is null.
     */
    public void saveDraft(TIMMessage message) {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (message == null) {
            ext.setDraft(null);
        } else {
            TIMMessageDraft draft = new TIMMessageDraft();
            for (int i = 0; i < message.getElementCount(); ++i) {
                draft.addElem(message.getElement(i));
            }
            ext.setDraft(draft);
        }
    }

    /**
     * 将当前会话框消息设为已读
     */
    public void readMessages() {
        new TIMConversationExt(conversation).setReadMessage(null, null);
    }

    /**
     * A null message redraws; a message of another user in this conversation is shown (the
     * user's own arrive through onSendMessageSuccess); a revoke notice is passed on.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            if (data instanceof TIMMessageLocator) {
                view.showRevokeMessage((TIMMessageLocator) data);
                return;
            }
            TIMMessage msg = (TIMMessage) data;
            if (msg == null || (!msg.isSelf() && msg.getConversation().getPeer().equals(conversation.getPeer())
                    && msg.getConversation().getType() == conversation.getType())) {
                view.showMessage(msg);
            }
        }
    }
}
