/*
 * Carries a device's DeviceInfo with an int result code reported for a Bluetooth scan error.
 */
package cn.quateza.patient.sport.ble.event;

import cn.quateza.bleservice.DeviceInfo;

public class BLEScanErrorEvent {
    public DeviceInfo deviceInfo;
    public int result;
    public BLEScanErrorEvent(DeviceInfo deviceInfo,int result){
        this.deviceInfo = deviceInfo;
        this.result = result;
    }
}
