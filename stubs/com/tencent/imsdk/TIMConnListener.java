// Stand-in for the Tencent IM SDK (new API): connection events, as the app's ConnectEvent implements
// them. The stand-in calls onConnected when a login succeeds.
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
