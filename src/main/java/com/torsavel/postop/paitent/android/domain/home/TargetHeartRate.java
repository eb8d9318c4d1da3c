/*
 * Serializable pairing of a count and a status with the latest HeartRate record.
 */
package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;

public class TargetHeartRate implements Serializable {

    private static final long serialVersionUID = 1L;
    // 打卡次数
    public int number;
    public int status;
    // 最新的心率
    public HeartRate heartRate;


}
