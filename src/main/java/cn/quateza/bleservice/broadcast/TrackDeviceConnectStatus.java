/*
 * Listener for a device connecting or disconnecting, with its address and reason.
 */
package cn.quateza.bleservice.broadcast;

import cn.quateza.bleservice.DeviceInfo;

/**
 *
 * 设备连接断开记录
 */

public interface TrackDeviceConnectStatus {

    void onBLEConnetionChangedCallback(DeviceInfo from, String address, boolean isConnected, String reason);
}
