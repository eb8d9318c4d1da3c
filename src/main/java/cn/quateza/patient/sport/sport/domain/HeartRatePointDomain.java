/*
 * One heart rate sample: an int value paired with a long time. It is built either with both values
 * or empty, to be filled in later.
 */
package cn.quateza.patient.sport.sport.domain;

import java.io.Serializable;

public class HeartRatePointDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public long time;
    public int value;

    public HeartRatePointDomain(long time, int value) {
        this.time = time;
        this.value = value;
    }

    public HeartRatePointDomain() {
    }
}
