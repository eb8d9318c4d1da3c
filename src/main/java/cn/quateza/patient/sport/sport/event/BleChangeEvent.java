/*
 * Carries a heart-rate status change on the event bus, together with the time it takes effect, the
 * current sport round and a post type that receivers can filter on.
 */
package cn.quateza.patient.sport.sport.event;

import cn.quateza.patient.sport.common.heartstatus.AbsHeartRateStatus;

import com.quateza.patient.domainlib.sport.SportRoundDomain;

public class BleChangeEvent {

    public AbsHeartRateStatus status;
    public long                  effectTime;

    public SportRoundDomain round;

    public int postType;
    public BleChangeEvent(int postType,AbsHeartRateStatus status, long effectTime,SportRoundDomain round) {
        this.status = status;
        this.effectTime = effectTime;
        this.round = round;
        this.postType = postType;
    }
}
