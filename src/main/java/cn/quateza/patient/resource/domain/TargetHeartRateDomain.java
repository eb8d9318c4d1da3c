/*
 * Holds a target heart-rate range as lower and upper bounds, plus a memo that the constructor
 * leaves null.
 */
package cn.quateza.patient.resource.domain;

import java.io.Serializable;

public class TargetHeartRateDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int lower;
	public int upper;
	public String memo;

	public TargetHeartRateDomain(int lower, int upper) {
		this.lower = lower;
		this.upper = upper;
	}
}
