/*
 * Carries a Bluetooth device's DeviceInfo together with an int connection status code, whose
 * values are not defined here.
 */
package cn.quateza.patient.sport.ble.event;

import cn.quateza.bleservice.DeviceInfo;

public class BLEConnectStateEvent {
    public DeviceInfo deviceInfo;
    public int status;
    public BLEConnectStateEvent(DeviceInfo deviceInfo,int status){
        this.deviceInfo = deviceInfo;
        this.status = status;
    }
}
