/*
 * One training step; type takes one of the three constants, and count means repetitions per group
 * for CountAction or seconds for TimeAction.
 */
package com.quateza.patient.domainlib.sport;

import java.io.Serializable;
import java.util.List;

public class TestActionDomain implements Serializable {


	/**
	 * 休息
	 */
	public static final String TrainingActionType_Rest = "Rest";

	/**
	 * 按 时间（秒） 来进行
	 */
	public static final String TrainingActionType_TimeAction = "TimeAction";
	/**
	 * 按次数来进行
	 */
	public static final String TrainingActionType_CountAction = "CountAction";

	/**
	 * 总时长(秒)
	 */
	public int totalTime;
	/**
	 * 单组个数/单组时间（秒）
	 */
	public int  count;

	/**
	 * 组数
	 */
	public int group;

	
	/**
	 * 标题
	 */
	public String title;
	public String instrument;
	/**
	 * 间隔时间
	 */
	public int interval;
	/**
	 * TimeAction / Rest / CountAction
	 */
	public String type;
	/**
	 * 视频播放时长
	 */
	public int videoTime;
	public String pictureUrl;
	
	public String unit;
	/**
	 * Reuses AudioUnitDomain for the video file, while audios holds AudioDomain groups of pre, go
	 * and di clips.
	 */
	public AudioUnitDomain video;            //视频对象
	public List<AudioDomain> audios;
}
