/*
 * Carries a single int battery value for a Bluetooth device.
 */
package cn.quateza.patient.sport.ble.event;

public class BLEBatteryChangeEvent {
    public int value;
    public BLEBatteryChangeEvent(int value){
        this.value = value;
    }
}
