/*
 * Empty marker type: its class alone is the whole message.
 */
package cn.quateza.patient.sport.ble.event;

public class BLEOpenBlueToothEvent {
}
