/*
 * Heart-rate record for one course period, keyed by course and period ids, with times held as
 * strings, a nullable Integer strength and its sample points.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.BaseDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import java.util.List;

public class OldCourseHeartRateRecordDomain extends BaseDomain {

	public String courseId;
	public String periodId;
	public String periodEndTime;
	public String periodStartTime;
	public Integer strength;
	/**
	 * 心率记录值
	 */
	public List<OldHeartRatePointDomain> heartRates;


	public OldCourseHeartRateRecordDomain() {
		super();
	}
	
	/**
	 * Sets only the two ids and the start time; periodEndTime, strength and heartRates stay null
	 * until assigned.
	 */
	public OldCourseHeartRateRecordDomain(String courseId, String periodId, String periodStartTime) {
		super();
		this.courseId = courseId;
		this.periodId = periodId;
		this.periodStartTime = periodStartTime;
	}

	@Override
	public String toString() {
		return GsonUtil.toJson(this);
	}
	
	
}
