/*
 * Summary of one finished sport session: durations, calories, heart-rate statistics and target
 * bounds, the points, Brog score, red packet data, and actions and share data; toString uses
 * GsonUtil.toJson.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class SportResultDomain implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public int effectiveDuration;
    public int calories;
    public int averageHeartRate;
    public int maxHeartRate;
    public int minHeartRate;
    public int targetHeartRateLower;
    public int targetHeartRateUpper;
    public String time;
    public int totalDuration;
    public List<HeartRatePointDomain> heartRates;
    public int brog;
    public ActionDomain brogAction;
    public ActionDomain redBagAction;
    public boolean canOpenRedBag;
    /**
     * The value is a float, while redPacketValueDisplay holds its text and redPacketAmountRange
     * gives int bounds.
     */
    public float redPacketValue;
    public int oldId;
    public String id;
    public String recordGuid;
    public String defeatPercent;

    public ShareDomain share;
    public String createdTime;
    public String redPacketValueDisplay;
    public RedPacketRangeDomain redPacketAmountRange;
    public String redPacketAmountRangeDisplay;
    public ActionDomain healthStewardAction;

    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
