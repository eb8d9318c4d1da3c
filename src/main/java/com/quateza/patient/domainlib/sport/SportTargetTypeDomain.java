/*
 * A target category holding its SportTargetDomain options, with chosen and available flags;
 * needHeartRateDevice is held as a string, not a boolean.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

public class SportTargetTypeDomain extends BaseDomain {
	public String id;
	public String title;
	public String condition;
	public int goalType;
	public boolean chosen;
	public boolean available;
	public String needHeartRateDevice;
	public String heartRateDeviceUrl;
	public List<SportTargetDomain> targets;
	
}
