// Stand-in for the Yuntongxun ECSDK's receive listener: exactly the methods the app's IMChattingHelper
// implements. With no IM server the stand-in makes up no incoming message, so none is called.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

public interface OnChatReceiveListener {
    void OnReceivedMessage(ECMessage msg);

    void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);

    int onGetOfflineMessage();

    void onOfflineMessageCount(int count);

    void onReceiveOfflineMessage(List<ECMessage> msgs);

    void onReceiveOfflineMessageCompletion();

    void onServicePersonVersion(int version);

    void onReceiveDeskMessage(ECMessage msg);

    void onSoftVersion(String version, int size);
}
