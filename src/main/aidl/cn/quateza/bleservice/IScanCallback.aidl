package cn.quateza.bleservice;

import cn.quateza.bleservice.DeviceInfo;

// Scan progress and results, as the service reports them.
interface IScanCallback {
    void onBLEScanStatusChanged(int status, String info);
    void onBLEScanError(int result, String info);
    void returnDevice(in DeviceInfo deviceInfo);
}
