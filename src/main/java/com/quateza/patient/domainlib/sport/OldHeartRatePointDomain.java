/*
 * One heart-rate sample within a course period: time, action id, heart-rate value and period
 * progress.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.BaseDomain;

public class OldHeartRatePointDomain extends BaseDomain {


    public long time;
    public String actionId;
    public int heartRateValue;
    public int periodProgress;

    public OldHeartRatePointDomain() {
        super();
    }

    /**
     * The parameter now fills time and heartValue fills heartRateValue, while actionId and
     * periodProgress map by the same name.
     */
    public OldHeartRatePointDomain(long now, String actionId, int heartValue, int periodProgress) {
        super();
        this.time = now;
        this.actionId = actionId;
        this.heartRateValue = heartValue;
        this.periodProgress = periodProgress;
    }

}
