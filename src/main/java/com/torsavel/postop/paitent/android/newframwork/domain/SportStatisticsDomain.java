/*
 * Sport totals stored as strings rather than numbers, so callers must parse them before any
 * arithmetic.
 */
package com.torsavel.postop.paitent.android.newframwork.domain;

import cn.quateza.patient.resource.domain.BaseDomain;

public class SportStatisticsDomain extends BaseDomain {

    public String totalSportDates;//                 string  运动天数
    public String totalSportMinutes;//                 string  运动时间
    public String firstSportDateDesc;//                   string  康复重要的一天
}
