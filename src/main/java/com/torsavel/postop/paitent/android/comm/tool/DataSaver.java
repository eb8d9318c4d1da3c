/*
 * Holds process-wide static countdown state: maps from a string key to a remaining time, a running
 * CountDownTimer and a boolean flag, plus single unkeyed versions.
 */
package com.torsavel.postop.paitent.android.comm.tool;

import android.os.CountDownTimer;

import java.util.HashMap;

public class DataSaver {

	public static HashMap<String, Long> mRemainTimeMap = new HashMap<String, Long>();
	public static HashMap<String, CountDownTimer> mCountDownTimerMap = new HashMap<String, CountDownTimer>();
	public static HashMap<String, Boolean> isCorect = new HashMap<String, Boolean>();

	public static long remain_time;
	public static CountDownTimer mCountDownTimer;


}
