// Stand-in for the Tencent IM SDK (new API): offline-push listener. With no IM server no offline
// push arrives, so the stand-in only keeps it.
package com.tencent.imsdk;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
