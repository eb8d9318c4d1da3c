/*
 * Serializable integer range with min and max bounds, used by
 * SportResultDomain.redPacketAmountRange.
 */
package com.quateza.patient.domainlib.sport;

import java.io.Serializable;

public class RedPacketRangeDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 最大值
	 */
	public int max;
	
	/**
	 * 最小值
	 */
	public int min;
}
