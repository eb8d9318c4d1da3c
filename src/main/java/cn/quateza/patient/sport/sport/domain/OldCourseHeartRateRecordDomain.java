/*
 * Heart rate record of one course session in the older format. It holds course and period ids,
 * period start and end times, a strength and the sample points. toString renders it as JSON.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.domain.BaseDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import java.util.List;

public class OldCourseHeartRateRecordDomain extends BaseDomain {
    /**
     * 疗程周期Id
     */
    public String periodId;
    /**
     * 心率值
     */
    public List<OldHeartRatePointDomain> heartRates;
    /**
     * 疗程开始时间
     */
    public String periodStartTime;
    /**
     * 疗程结束时间
     */
    public String periodEndTime;
    /**
     * 运动强度
     */
    public Integer strength;
    /**
     * 本次运动的疗程Id
     */
    public String courseId;

    public OldCourseHeartRateRecordDomain() {
    }

    /**
     * Sets only the two ids and the period start time. heartRates, periodEndTime and strength stay
     * null until assigned; strength is a boxed Integer, so it can be absent.
     */
    public OldCourseHeartRateRecordDomain(String courseId, String periodId, String periodStartTime) {
        this.courseId = courseId;
        this.periodId = periodId;
        this.periodStartTime = periodStartTime;
    }


    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
