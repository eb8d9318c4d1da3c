/*
 * One heart-rate sample as a long time and an int value; the no-argument constructor leaves both
 * at zero.
 */
package com.quateza.patient.domainlib.sport;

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
