package cn.quateza.bleservice;

import cn.quateza.bleservice.DeviceInfo;

// Its Java is in src/main/java already; this declaration lets IBLEService name it.
interface ITrackBLEDeviceConnectionStatus {
    void onBLEConnetionChangedCallback(out DeviceInfo deviceInfo, String timeStamp, boolean connectStatus, String additional);
}
