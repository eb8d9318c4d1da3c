/*
 * Holds a heart-rate status together with the time it takes effect and the sport round it belongs
 * to, in public fields that the constructor sets.
 */
package cn.quateza.patient.sport.sport.event;

import cn.quateza.patient.sport.common.heartstatus.AbsHeartRateStatus;
import cn.quateza.patient.sport.sport.domain.SportRoundDomain;

public class HeartRateChangeEvent {
    public AbsHeartRateStatus status;
    public long effectTime;
    public SportRoundDomain round;

    public HeartRateChangeEvent(AbsHeartRateStatus status, long effectTime,SportRoundDomain round) {
        this.status = status;
        this.effectTime = effectTime;
        this.round = round;
    }
}
