/*
 * Exercise evaluation result built on BaseDomain. It holds resting and exercise heart rate values
 * with their levels, heart age, description texts, interval tables, a screening result and a
 * movement plan. Its field names match the JSON keys directly, while PersonDoMain maps the same
 * keys onto renamed fields.
 */
package com.quateza.patient.domainlib.blur;

import cn.quateza.patient.resource.domain.BaseDomain;

import com.quateza.patient.domainlib.sport.MovementPlanDomain;

import java.util.List;

public class SportEvaluateDomain extends BaseDomain {

    public String timeDisplay;
    public String restHeartRate;
    public String restHeartRateLevel;

    public String upSpeed;
    public String upSpeedLevel;
    public String downSpeed;
    public String downSpeedLevel;
    public String heartAge;
    public List<String> evaluationDescList;

    public List<Interval> heartRateUpIntervals; //心率提升区间
    public List<Interval> heartRateDownIntervals; //心率降低区间
    public List<Interval> restingHeartRateIntervals; //静息心率区间

    public SportDoMain movementRiskScreenDto;

    public MovementPlanDomain movementPlanDto;
}
