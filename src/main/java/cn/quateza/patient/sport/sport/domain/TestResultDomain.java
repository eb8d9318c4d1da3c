/*
 * Outcome of a test submission: a success flag, a message, the action to jump to and the target
 * heart rate.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

public class TestResultDomain extends BaseDomain {
    public boolean success;
    public String message;
    public ActionDomain action; //跳转动作
    public TargetHeartRateDomain targetHeartRate; //靶心率
}
