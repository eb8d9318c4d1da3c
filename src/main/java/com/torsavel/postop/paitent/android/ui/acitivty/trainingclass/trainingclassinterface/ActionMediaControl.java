package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface;

/**
 * 媒体控制接口
 */
public interface ActionMediaControl {
	/**
	 * 暂停所有显示，音频（语音和音乐）和视频
	 */
	public void pasueAll();

	/**
	 * 重新开始所有显示，音频（语音和音乐）和视频
	 */
	public void reStartAll();

	/**
	 * 释放所有音频和视频资源
	 */
	public void release();
}
