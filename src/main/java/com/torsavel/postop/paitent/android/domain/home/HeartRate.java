package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;

public class HeartRate implements Serializable {
    /**
     * HRMax	int	否	最大心率值	[]
     * HRRest	int	否	静息心率值	[]
     * THRFloor	int	否	目标心率下限	[]
     * THRCeiling	int	否	目标心率最大值	[]
     * passFlag	Boolean	否	心率测试是否通过	[]
     * type	int	否	1测试前  2测试后	[]
     */
    public int hrMax;
    public int hrRest;
    public int thrFloor;
    public int thrCeiling;
    /**
     * Boxed, so it can be null, unlike the boolean in HeartRateTestResult.
     */
    public Boolean passFlag;
    public int type;
    public int id;
    public int userId;
    public long created;

    public HeartRate() {
    }

    /**
     * Sets only the target range; hrMax, hrRest and type stay 0, and passFlag stays null.
     */
    public HeartRate(int thrFloor, int thrCeiling) {
        this.thrFloor = thrFloor;
        this.thrCeiling = thrCeiling;
    }
}
