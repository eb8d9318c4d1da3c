/*
 * One selectable sport target with id, title, description, unit, an int value and a chosen flag.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.BaseDomain;

public class SportTargetDomain extends BaseDomain {
	
	public String id;
	
	public String title;
	
	public String description;
	
	public String unit;
	
	public boolean chosen;
	
	public int value;
}
