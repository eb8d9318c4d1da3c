/*
 * Carries a device's DeviceInfo with an int code for the Bluetooth scan state.
 */
package cn.quateza.patient.sport.ble.event;

import cn.quateza.bleservice.DeviceInfo;

public class BLEScanStateEvent{
    public DeviceInfo deviceInfo;
    public int states;
    public BLEScanStateEvent(DeviceInfo deviceInfo,int states){
        this.deviceInfo = deviceInfo;
        this.states = states;
    }}
