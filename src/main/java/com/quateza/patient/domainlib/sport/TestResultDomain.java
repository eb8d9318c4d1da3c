/*
 * Data holder built on BaseDomain for a result: a success flag, a target heart rate, the action
 * matched to it, and a prompt message.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;

public class TestResultDomain extends BaseDomain {
    public boolean success;
    public TargetHeartRateDomain targetHeartRate;//目标心率
    public ActionDomain action;//目标心率对应的动作
    public String message;//提示语
}
