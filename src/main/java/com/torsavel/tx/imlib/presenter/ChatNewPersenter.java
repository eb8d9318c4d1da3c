package com.torsavel.tx.imlib.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.torsavel.tx.imlib.business.LogBusiness;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.torsavel.tx.imlib.viewfeatures.ChatView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the unread messages of one conversation in pages and hands them to the view, then marks
 * the conversation read.
 */
public class ChatNewPersenter {
    private ChatView view;
    private TIMConversation conversation;
    /**
     * Page size for every fetch from the SDK.
     */
    private final int LAST_MESSAGE_NUM = 20;
    /**
     * The same list is reused across loads. It is emptied, not replaced, before each one.
     */
    List<TIMMessage> offlineMessage = null;
    /**
     * Collects every page fetched and is added to on each successful page.
     */
    private List<TIMMessage> allTimMessages = null;

    public ChatNewPersenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * 获取聊天实例
     *
     * @return
     */
    public TIMConversation getConversation() {
        return conversation;
    }

    public void gotoDetail(Context context, Object obj) {
        view.navToChatDetail(context, obj);
    }

    private void setReadMessage() {
        if (conversation != null) {
            conversation.setReadMessage();
        }
    }

    /**
     * 获取未读消息
     *
     * @param lastMessageId
     * @param lastTwoMessageId
     */
    public void getMessage(String lastMessageId, String lastTwoMessageId) {
        // The unread count decides how many messages are paged in. With zero or less, the view
        // gets the list without any fetch.
        int unReadNum = (int) conversation.getUnreadMessageNum();
        if (offlineMessage != null && offlineMessage.size() > 0)
            offlineMessage.clear();
        if (unReadNum <= 0) {
            // offlineMessage may still be null here if no fetch has created it yet.
            view.changeToTXChatMessage(offlineMessage);
            setReadMessage();
        } else
            getOfflineMessage(lastMessageId, lastTwoMessageId, null, unReadNum);

    }

    /**
     * 批量获取离线消息
     *
     * @param lastMessageId
     * @param lastTwoMessageId
     * @param tempMessage      上次获得离线消息当中最老一条消息
     * @param remainNum        剩余待获取的消息数
     */
    private void getOfflineMessage(final String lastMessageId, final String lastTwoMessageId, TIMMessage tempMessage, final int remainNum) {
        // Paging is finished, so the view gets the collected list and the conversation is marked
        // read.
        if (remainNum <= 0) {
            if (offlineMessage == null)
                offlineMessage = new ArrayList<TIMMessage>();
            view.changeToTXChatMessage(offlineMessage);
            setReadMessage();
        } else {
            final int getMessageNum;
            // The last page asks only for what remains. For example, remainNum 45 is fetched as
            // 20, 20, then 5.
            if (remainNum < LAST_MESSAGE_NUM)
                getMessageNum = remainNum;
            else
                getMessageNum = LAST_MESSAGE_NUM;
            // The anchor is null on the first page. After that it is the oldest message of the
            // previous page, so each fetch goes further back.
            conversation.getMessage(getMessageNum, tempMessage, new TIMValueCallBack<List<TIMMessage>>() {
                // On error the paging stops here. The view gets no callback and nothing is marked
                // read.
                @Override
                public void onError(int code, String desc) {
                    LogBusiness.e("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  send message error" + code + "    " + desc);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    if (allTimMessages == null)
                        allTimMessages = new ArrayList<>();
                    allTimMessages.addAll(timMessages);

                    int tempRemainNum = remainNum - getMessageNum;
                    // An empty page also ends paging, even if the unread count is not reached.
                    if (tempRemainNum > 0 && timMessages.size() > 0) {
                        getOfflineMessage(lastMessageId, lastTwoMessageId, timMessages.get(timMessages.size() - 1), tempRemainNum);
                    } else {
                        // The count is read again, because it may have changed while the pages
                        // were loading.
                        int unReadNum = (int) conversation.getUnreadMessageNum();
                        // The view gets the full fetched batch, before deleted messages are
                        // filtered out.
                        view.compareLocalDBMessages(allTimMessages, unReadNum);
                        if (offlineMessage == null) {
                            offlineMessage = new ArrayList<TIMMessage>();

                        }
                        if (allTimMessages.size() != 0) {
                            for (TIMMessage message : allTimMessages) {
                                // Collection stops at the first deleted message. Only the messages
                                // before it reach the view.
                                if (message.status() == TIMMessageStatus.HasDeleted) {

                                    view.changeToTXChatMessage(offlineMessage);
                                    setReadMessage();
                                    return;
                                }
                                offlineMessage.add(message);
                            }
                            view.changeToTXChatMessage(offlineMessage);
                            setReadMessage();
                        } else {
                            view.changeToTXChatMessage(offlineMessage);
                            setReadMessage();
                        }


                    }

                }
            });
        }
    }

    /**
     * 分批获取离线消息，直到遇到指定的消息为止
     *
     * @param lastTwoMessageId
     * @param tempMessage
     */
    private void getOfflineMessageCompareLastTwoMsg(final String lastTwoMessageId, TIMMessage tempMessage) {
        conversation.getMessage(LAST_MESSAGE_NUM, tempMessage, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                LogBusiness.e("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  send message error" + code + "    " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                if (offlineMessage == null)
                    offlineMessage = new ArrayList<TIMMessage>();
                if (timMessages.size() != 0) {
                    TIMMessage temp = null;
                    for (TIMMessage message : timMessages) {
                        temp = message;
                        if (lastTwoMessageId.equals(message.getMsgId())) {

                            view.changeToTXChatMessage(offlineMessage);
                            offlineMessage.clear();
                            setReadMessage();
                            return;
                        }
                        if (message.status() == TIMMessageStatus.HasDeleted) {

                            view.changeToTXChatMessage(offlineMessage);
                            offlineMessage.clear();
                            setReadMessage();
                            return;
                        }
                        offlineMessage.add(message);
                    }
                    getOfflineMessageCompareLastTwoMsg(lastTwoMessageId, temp);
                } else {
                    view.changeToTXChatMessage(offlineMessage);
                    offlineMessage.clear();
                    setReadMessage();
                }


            }
        });
    }

    /**
     * 批量获取未读消息，最多50条
     *
     * @param lastMessage
     */
    private void getOfflineMessageWhenOnlyOneDB(TIMMessage lastMessage) {
        int unReadNum = (int) conversation.getUnreadMessageNum() - 1;
        if (conversation.getUnreadMessageNum() > 50) unReadNum = 50;
        if (unReadNum <= 0) {
            view.changeToTXChatMessage(offlineMessage);
            offlineMessage.clear();
            setReadMessage();
        } else {
            conversation.getMessage(unReadNum, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    LogBusiness.e("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  send message error" + code + "    " + desc);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    if (offlineMessage == null)
                        offlineMessage = new ArrayList<TIMMessage>();
                    if (timMessages.size() != 0) {
                        for (TIMMessage message : timMessages) {
                            if (message.status() == TIMMessageStatus.HasDeleted) {

                                view.changeToTXChatMessage(offlineMessage);
                                offlineMessage.clear();
                                setReadMessage();
                                return;
                            }
                            offlineMessage.add(message);
                        }
                        view.changeToTXChatMessage(offlineMessage);
                        offlineMessage.clear();
                        setReadMessage();
                    } else {
                        view.changeToTXChatMessage(offlineMessage);
                        offlineMessage.clear();
                        setReadMessage();
                    }
                }
            });
        }
    }

    /**
     * 发送腾讯消息
     *
     * @param message
     */
    public void sendMessage(TIMMessage message) {
        // An empty login user means no IM session. The view is asked to reconnect, and the message
        // is neither sent nor announced.
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser()))
            view.reConnectTXIM();
        else {
            LogBusiness.d("message1:" + message.timestamp());

            LogBusiness.d("sendMessage");

            // The send is asynchronous. Success or failure arrives later through these callbacks.
            conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {
                    //错误码code和错误描述desc，可用于定位请求失败原因
                    LogBusiness.e("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  send message error" + code + "    " + desc);
                    // The original message is passed back so the view can mark that entry as
                    // failed.
                    view.onSendMessageFail(code, desc, message);
                }

                @Override
                public void onSuccess(TIMMessage message) {
                    // Builds a log-only summary. Text is copied, image and sound become
                    // placeholders, and other element types are skipped.
                    StringBuilder stringBuilder = new StringBuilder("");
                    for (int i = 0; i < message.getElementCount(); ++i) {
                        if (message.getElement(i) instanceof TIMTextElem) {
                            TIMTextElem textElem = (TIMTextElem) message.getElement(i);
                            stringBuilder.append(textElem.getText());
                        } else if (message.getElement(i) instanceof TIMImageElem) {
                            stringBuilder.append("[图片]");
                        } else if (message.getElement(i) instanceof TIMSoundElem) {
                            stringBuilder.append("[语音]");
                        }
                    }

                    LogBusiness.d("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  send message success:  " + stringBuilder);
                    view.onSendMessageSuccess(message);
                    LogBusiness.d("message2:" + message.timestamp());
                }
            });

            // Announced right away, before the send finishes, so observers can show the message
            // while it is sending.
            MessageEvent.getInstance().onNewMessage(message);
        }

    }

    /**
     * 删除发送失败的消息
     *
     * @param msgId
     */
    public void removeSendFaildMessage(String msgId) {
        view.removeSendFaildMessage(msgId);
    }

    /**
     * 将当前会话框消息设为已读
     */
    public void readMessages() {
        conversation.setReadMessage();
    }

    /**
     * 获取目标信息
     *
     * @param userName
     * @return
     */
    public String getMemberData(String userName) {
        return view.getMemberData(userName);
    }

    /**
     * 发送定制消息
     *
     * @param desc
     * @param data
     */
    public void sendCustomMessage(String desc, String data) {
        view.sendCustom(desc, data);
    }

    /**
     * 获取本地消息列表
     *
     * @return
     */
    public List<Object> getMessageList() {
        return view.getMessageList();
    }
}
