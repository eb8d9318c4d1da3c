/*
 * One ring segment with a color string, a label and an int value; the only constructor requires
 * all three, and toString delegates to GsonUtil.toJson.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;

public class SportRingColorsDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String color;
	public String label;
	public int value;
	
	public SportRingColorsDomain(String color, String label, int value) {
		super();
		this.color = color;
		this.label = label;
		this.value = value;
	}

	@Override
	public String toString() {
		return GsonUtil.toJson(this);
	}
}
