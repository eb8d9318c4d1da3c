/*
 * A title with an integer completion rate and a color string for display.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.BaseDomain;

public class SportHeartLungDomain extends BaseDomain {

	public String title;
	public int completedRate;
	public String completeColor;
}
