/*
 * Serializable holder of one calorie value, set by the constructor.
 */
package com.quateza.patient.domainlib.sport;

import java.io.Serializable;

public class CalorieRecordDomain implements Serializable {
    
    public int calorie;
    
    public CalorieRecordDomain(int value) {
        calorie = value;
    }
}
