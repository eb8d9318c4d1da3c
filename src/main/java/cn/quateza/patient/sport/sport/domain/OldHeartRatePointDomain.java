/*
 * One older-format heart rate sample: its time, the course action it belongs to, the heart rate
 * value and the course progress.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.domain.BaseDomain;

public class OldHeartRatePointDomain extends BaseDomain {
    /**
     * 时间
     */
    public long time;
    /**
     * 疗程动作Id
     */
    public String actionId;
    /**
     * 心率值
     */
    public int heartRateValue;
    /**
     * 疗程进度（ 0-100后面加百分号）
     */
    public int periodProgress;

    public OldHeartRatePointDomain() {
    }

    /**
     * The progress is stored exactly as given, so a value outside 0 to 100 is kept unchanged.
     */
    public OldHeartRatePointDomain(long time, String actionId, int heartRateValue, int periodProgress) {
        this.time = time;
        this.actionId = actionId;
        this.heartRateValue = heartRateValue;
        this.periodProgress = periodProgress;
    }



}
