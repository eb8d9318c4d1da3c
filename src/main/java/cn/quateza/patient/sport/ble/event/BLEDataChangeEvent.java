/*
 * Carries an int reading and its time, plus a HeartRatePointDomain built from them in (time,
 * value) order.
 */
package cn.quateza.patient.sport.ble.event;

import com.quateza.patient.domainlib.sport.HeartRatePointDomain;

public class BLEDataChangeEvent {
    public int value;
    public long time;
    public HeartRatePointDomain domain;
    public BLEDataChangeEvent(int value, long time){
        this.value = value;
        this.time = time;
        domain = new HeartRatePointDomain(time,value);
    }
}
