/*
 * Holds one calorie count, set through its constructor.
 */
package cn.quateza.patient.sport.sport.domain;

import java.io.Serializable;

public class CalorieRecordDomain implements Serializable{
    public int calorie;

    public CalorieRecordDomain(int calorie) {
        this.calorie = calorie;
    }
}
