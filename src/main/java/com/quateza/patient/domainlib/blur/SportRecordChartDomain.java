/*
 * Heart rate chart data for one workout: the sampled points, plus the unit, maximum, minimum and
 * average as display strings.
 */
package com.quateza.patient.domainlib.blur;

import cn.quateza.patient.resource.domain.BaseDomain;

import com.google.gson.annotations.SerializedName;
import com.quateza.patient.domainlib.sport.HeartRatePointDomain;

import java.util.List;

public class SportRecordChartDomain extends BaseDomain {

    /**
     * The heartRates key is read into a list of HeartRatePointDomain entries in array order.
     */
    @SerializedName("heartRates")
    public List<HeartRatePointDomain> heartRates;  // 心率

    public String unit;  // 单位
    public String maxHeartRate;  // 最大心率
    public String minHeartRate;  // 最小心率
    public String averageHeartRate;  // 平均心率
    /**
     * Unlike the string heart rate summaries above, sportTime is held as an int.
     */
    public int sportTime;  //运动时长
}
