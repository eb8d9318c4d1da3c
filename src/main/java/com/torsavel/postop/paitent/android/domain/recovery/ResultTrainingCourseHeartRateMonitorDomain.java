/*
 * Serializable record of course and period strings, an optional strength and a list of
 * HeartRateUnitDomain samples.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class ResultTrainingCourseHeartRateMonitorDomain implements Serializable {

	public ResultTrainingCourseHeartRateMonitorDomain(){}

	/**
	 * Sets three fields; periodEndTime, strength and heartRates stay null.
	 */
	public ResultTrainingCourseHeartRateMonitorDomain(String _courseId,String _periodId,String _periodStartTime){
		courseId = _courseId;
		periodId = _periodId;
		periodStartTime = _periodStartTime;
	}

	public String courseId;
	public String periodId;
	public String periodStartTime;
	public String periodEndTime;
	public Integer strength;
	public List<HeartRateUnitDomain> heartRates;

	/**
	 * Returns JSON from GsonUtil.toJson, including every heartRates sample, so the string grows
	 * with the list.
	 */
	@Override
	public String toString() {
		return GsonUtil.toJson(this);
	}
}
