/*
 * Carries the DeviceInfo of a Bluetooth device that is to be affirmed.
 */
package cn.quateza.patient.sport.ble.event;

import cn.quateza.bleservice.DeviceInfo;

public class BLEAffirmDeviceEvent{
    public DeviceInfo deviceInfo;
    public BLEAffirmDeviceEvent(DeviceInfo deviceInfo){
        this.deviceInfo = deviceInfo;
    }}
