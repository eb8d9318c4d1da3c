/*
 * Serializable summary of one heart-rate exercise session: timing, heart-rate minimum, maximum and
 * average, score, feedback text, per-item records, a HeartRate and amount strings.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import com.torsavel.postop.paitent.android.domain.home.HeartRate;
import com.torsavel.postop.paitent.android.domain.recovery.HeartRateUnitDomain;

import java.io.Serializable;
import java.util.List;

public class CourseResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so id can be null, unlike the primitive fields, which default to zero.
     */
    public Long id;

    /**
     * 生成时间
     */
    public String createdTime;

    /**
     * 总时长
     */
    public long totalTime;

    /**
     * 有效时长
     */
    public int timeMillis;

    /**
     * 达标时长
     */
    public int tarGetTimeMillis;
    /**
     * 心率值最小值
     */
    public int minHeartRate;
    /**
     * 心率值最大值
     */
    public int maxHeartRate;
    /**
     * 平均心率
     */
    public int hrAverage;
    /**
     * 得分
     */
    public int score;

    /**
     * 反馈文字
     */
    public String defeatPercent;
    /**
     * 单项记录 key =0 code;=1 left;=2 right
     */
    public List<HeartRateUnitDomain> heartRateItems;

    public HeartRate heartRate;


    /**
     * amountMin, amountMax and amount are strings, so any numeric comparison needs them parsed
     * first.
     */
    public String amountMin;
    public String amountMax;
    public String amount;
}
