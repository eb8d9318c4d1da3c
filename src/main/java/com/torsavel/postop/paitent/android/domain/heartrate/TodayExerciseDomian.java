/*
 * Serializable snapshot of today's exercise: today's and total effect time, change and order
 * strings, amounts, target, share data, red-packet summary, actions and a HeartRate.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;

import com.torsavel.postop.paitent.android.domain.home.HeartRate;

import java.io.Serializable;
import java.util.List;

public class TodayExerciseDomian implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 今天的运动有效时长
     */
    public long todayEffectTime;

    /**
     * A long, like todayEffectTime, while targetTime and effectTime below are ints.
     */
    public long totalEffectTime;

    public String totalChange;

    public String todayChange;

    public int targetTime;

    public int effectTime;

    public QrShareDomain shareSimple;

    public String totalOrder;

    public String todayOrder;

    public String totalAmount;

    public String todayAmount;

    public RedPackageRecordDomain amountLeftAndLatest;

    public List<ActionDomain> actions;

    public HeartRate heartRate;

    public ShareDomain redPackageShare;
}
