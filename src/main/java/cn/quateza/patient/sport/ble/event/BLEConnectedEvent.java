/*
 * Carries the DeviceInfo of a Bluetooth device that has connected.
 */
package cn.quateza.patient.sport.ble.event;

import cn.quateza.bleservice.DeviceInfo;

public class BLEConnectedEvent {
    public DeviceInfo deviceInfo;
    public BLEConnectedEvent(DeviceInfo deviceInfo){
        this.deviceInfo = deviceInfo;
    }
}
