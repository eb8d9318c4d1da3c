/*
 * Serializable sample of a time, an action id, an integer heart rate value and an integer progress
 * value.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import java.io.Serializable;

public class HeartRateUnitDomain implements Serializable {
	public long time;
	public String actionId;
	public int heartRateValue;
	public int periodProgress;
	public HeartRateUnitDomain(){}
	/**
	 * Sets all four fields; the empty constructor leaves time and both ints at 0 and actionId
	 * null.
	 */
	public HeartRateUnitDomain(long _time,String _actionId,int _heartRateValue,int _periodProgress){
		time = _time;
		actionId = _actionId;
		heartRateValue = _heartRateValue;
		periodProgress = _periodProgress;
	}
}
