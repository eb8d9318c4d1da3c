package cn.quateza.bleservice;

import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.bleservice.DeviceType;
import cn.quateza.bleservice.IDeviceInfoCallback;
import cn.quateza.bleservice.IScanCallback;
import cn.quateza.bleservice.ITrackBLEDeviceConnectionStatus;

// The binder of BLEServiceV2.
interface IBLEService {
    void setTrackBLEDeviceConnectionCallback(ITrackBLEDeviceConnectionStatus trackStatus);
    void setBLEDeviceInfoCallback(IBinder token, String deviceName, IDeviceInfoCallback callBack);
    void setBLEDeviceScanCallback(IBinder token, String deviceName, IScanCallback callBack);
    void unRegisterByAddress(IBinder token, String deviceAddress);
    void disconnectDevice(String deviceAddress);
    List<DeviceInfo> getConnectedDevices();
    void startRecordHR(String sportUUID, int sportState);
    void setRecordTag(int tag);
    void stopRecordHR();
    DeviceInfo getDeviceInfoById(String deviceId);
    DeviceInfo getCurrentDevice();
    void confirmDevice(boolean isConfirmed, String deviceId);
    void changedName(in DeviceInfo deviceInfo);
    void connectDeviceByAddress(IBinder token, String deviceAddress, IDeviceInfoCallback deviceInfoCallback, IScanCallback callback);
    void setSupportDevices(in List<DeviceType> dts);
    void connectDevice(IBinder token, in DeviceInfo deviceInfo, IDeviceInfoCallback infoCallback, IScanCallback scanCallback);
}
