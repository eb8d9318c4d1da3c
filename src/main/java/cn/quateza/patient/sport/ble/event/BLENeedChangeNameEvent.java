/*
 * Carries the DeviceInfo of a Bluetooth device whose name is to be changed.
 */
package cn.quateza.patient.sport.ble.event;

import cn.quateza.bleservice.DeviceInfo;

public class BLENeedChangeNameEvent {
    public DeviceInfo deviceInfo;
    public BLENeedChangeNameEvent(DeviceInfo deviceInfo){
        this.deviceInfo = deviceInfo;
    }
}
