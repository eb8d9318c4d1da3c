/*
 * GPS trace of a workout. It holds the completion rate and text, the sport date, today's goal read
 * from todayGoalForGpsTraceDto, and the trace points read from gpsRates.
 */
package com.quateza.patient.domainlib.blur;

import cn.quateza.patient.resource.domain.BaseDomain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SportRecordTrailDomain extends BaseDomain {

    public String completedRate;
    public String completedValueDisplay;
    public String sportDate;

    @SerializedName("todayGoalForGpsTraceDto")
    public SportRecordTrailDomain.Content content;

    @SerializedName("gpsRates")
    public List<Item> items;
    
    /**
     * Unlike SportRecordDetailsDomain.Content, every goal value here is a string, including
     * completedValue and targetValue.
     */
    public static class Content extends BaseDomain {
        public String completedText;
        public String completedValue;
        public String goalDescription;
        public String targetValue;
        public String targetValueDisplay;
        public String targetValueUnitDisplay;
        public String typeDescription;
    }

    /**
     * One trace point. Gson keeps the points in the order of the gpsRates array, and a point with
     * a missing coordinate reads it as 0.0.
     */
    public static class Item extends BaseDomain{

        public double longitude;// 轨迹点经度
        public double latitude;// 轨迹点纬度

    }
}
