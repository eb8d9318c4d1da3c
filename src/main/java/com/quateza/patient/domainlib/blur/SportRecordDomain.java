/*
 * Top-level sport record. It combines text, a count of sport days, an action and a shop link with
 * three nested blocks: the GPS trace, the heart rate chart and the detail list. Each block is read
 * from its own DTO key and is null when that key is absent.
 */
package com.quateza.patient.domainlib.blur;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import com.google.gson.annotations.SerializedName;

public class SportRecordDomain extends BaseDomain {

    public String context ;
    public String deviceContext;
    public int sportDays ;
    public ActionDomain brogAction;
    public String shopUrl;

    @SerializedName("gpsTraceDto")
    public SportRecordTrailDomain trailDomain; //跑步轨迹

    @SerializedName("heartRateStatisticDto")
    public SportRecordChartDomain chartDomain; //心率图表


    @SerializedName("sportDetailDto")
    public SportRecordDetailsDomain detailsDomain; //运动记录
}
