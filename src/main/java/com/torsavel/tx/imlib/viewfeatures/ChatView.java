/*
 * View contract for the chat screen. A presenter pushes incoming, draft and revoked messages into
 * it and reports send results, while the remaining methods cover user actions for sending text,
 * media, files, gifts and voice.
 */
package com.torsavel.tx.imlib.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

public interface ChatView extends MvpView {
    // 显示消息
    void showMessage(TIMMessage message);

    void showMessage(List<TIMMessage> messageList);

    // 显示草稿
    void showDraft(TIMMessageDraft draft);

    void showRevokeMessage(TIMMessageLocator locator);

    void sending();

    // 以下是与发送相关的方法
    void sendText();

    void sendPhoto();

    void sendVideo(String path);

    void sendImage();

    void sendFile();

    void sendGift(boolean isVip);

    void videoAction();

    // 以下是与语音相关的方法
    void startSendVoice();

    void endSendVoice();

    // 手势提示在发送语音框
    void showCancelVoice(boolean isShow);

    void cancelSendVoice();

    // 操作信息
    void clearAllMessage();

    void showToast(String str);

    void onSendMessageSuccess(TIMMessage message);

    /**
     * Receives the SDK error code and description together with the message that failed to send.
     */
    void onSendMessageFail(int code, String desc, TIMMessage message);
}
