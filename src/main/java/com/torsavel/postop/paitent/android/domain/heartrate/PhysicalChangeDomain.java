/*
 * Serializable comparison of the current month against last month for resting heart rate, heart
 * age and heart-rate drop speed, each with a stored difference.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import java.io.Serializable;

public class PhysicalChangeDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 当前安静心率
     */
    public int currentHrRest;
    /**
     * 上个月安静心率
     */
    public int lastMonthHrRest;
    /**
     * 安静心率差值
     */
    public int hrRestDiff;
    /**
     * 当前心脏健康年龄
     */
    public Double currentHeartAge;
    /**
     * 上月心脏健康年龄
     */
    public Double lastMonthHeartAge;
    /**
     * 当前心率下降速度
     */
    public Double currentDownSpeed;
    /**
     * 上月心率下降速度
     */
    public Double lastMonthDownSpeed;
    /**
     * 心率差值
     */
    public Double heartAgeDiff;
    /**
     * 心率下降差值
     */
    public Double downSpeedDiff;

    /**
     * Leaves the int fields at 0 and the Double fields at null.
     */
    public PhysicalChangeDomain() {
    }

    /**
     * Sets only the six Double fields, so the three int resting-rate fields stay 0. The parameters
     * begin with lastMonthHeartAge and then currentHeartAge, unlike the field order. The
     * differences are stored as given and are not computed from the current and last values.
     */
    public PhysicalChangeDomain(Double lastMonthHeartAge, Double currentHeartAge, Double currentDownSpeed, Double lastMonthDownSpeed, Double heartAgeDiff, Double downSpeedDiff) {
        this.lastMonthHeartAge = lastMonthHeartAge;
        this.currentHeartAge = currentHeartAge;
        this.currentDownSpeed = currentDownSpeed;
        this.lastMonthDownSpeed = lastMonthDownSpeed;
        this.heartAgeDiff = heartAgeDiff;
        this.downSpeedDiff = downSpeedDiff;
    }

}
