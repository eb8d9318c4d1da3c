/*
 * Holds one completion result as strings; completedValue carries no unit, which is kept in unit.
 */
package com.quateza.patient.domainlib.app;

import cn.quateza.patient.resource.domain.BaseDomain;

public class CompleteDataDomain extends BaseDomain {
	public String picUrl; //奖励动画列表
	public String description; //描述
	public String completedValue; //完成值
	public String unit;//单位
}
