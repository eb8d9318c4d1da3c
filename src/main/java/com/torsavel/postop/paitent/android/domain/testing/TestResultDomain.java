/*
 * Serializable holder for one test result: rate bounds, current rate, timing values and a user id,
 * all as public mutable fields.
 */
package com.torsavel.postop.paitent.android.domain.testing;

import java.io.Serializable;

/**
 * @Description:测试结果
 */
public class TestResultDomain implements Serializable{
	private static final long serialVersionUID = 1L;
	public TestResultDomain() {
	}
	//临时Result的构造方法
	public TestResultDomain(String uid) {
		// Only userId is set here; every other field keeps its Java default of 0.
		userId = uid;
	}
	public int maxRate;
	public int minRate;
	public int currentRate;
	public int usefulTime;
	public String userId;
	public long periodStartTime;
	public int keepMaxRate;
	public int keepMinRate;
	public int effectTimeDuration;
	public long currentTime;
}
