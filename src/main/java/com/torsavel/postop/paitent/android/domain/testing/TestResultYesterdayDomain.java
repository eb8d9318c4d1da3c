/*
 * Serializable summary of a previous day's result, with a total-time string and four int bounds:
 * thrFloor, thrCeiling, hrMin and hrMax.
 */
package com.torsavel.postop.paitent.android.domain.testing;

import java.io.Serializable;

/**
 * @Description:昨日结果
 */
public class TestResultYesterdayDomain implements Serializable{
	private static final long serialVersionUID = 1L;
	public String timeMillisTotalStr;
	public int thrFloor;
	public int thrCeiling;
	public int hrMin;
	public int hrMax;
}
