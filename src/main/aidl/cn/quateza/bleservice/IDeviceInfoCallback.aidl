package cn.quateza.bleservice;

import cn.quateza.bleservice.DeviceInfo;

// What the service reports about the device a client connects to.
interface IDeviceInfoCallback {
    void onDataChanged(int value, long currentTime);
    void onBatteryChanged(int batteryLevel);
    void onDeviceConnectStateChanged(int status, in DeviceInfo deviceInfo);
    void returnConnectedDeviceInfo(in DeviceInfo deviceInfo);
    void needChangeName(in DeviceInfo deviceInfo);
    boolean affirmDevice(in DeviceInfo deviceInfo);
}
