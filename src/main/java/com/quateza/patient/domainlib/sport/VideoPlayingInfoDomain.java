/*
 * Holds an action id with int begin and end times.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.BaseDomain;

public class VideoPlayingInfoDomain extends BaseDomain{
    public String actionId;
    public int beginTime;
    public int endTime;
}
