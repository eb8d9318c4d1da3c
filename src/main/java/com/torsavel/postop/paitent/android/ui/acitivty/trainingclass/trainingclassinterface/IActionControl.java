/*
 * Declares what a training player must offer to move between actions. Through its super-interfaces
 * it also adds orientation requests, plus next-action text, the next action's domain, page
 * navigation and background music.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface;

import com.torsavel.postop.paitent.android.domain.home.TrainingActionDomain;

/**
 * 动作控制类(下一个动作,该动作的媒体文件,暂停状态,音频播放完毕的操作,当前Activity要做的操作)
 */
public interface IActionControl extends INextAction ,IRequestedOrientation{
	/**
	 * 取得下一个动作的描述信息
	 * 
	 * @return
	 */
	public String getNextActionInfo();

	/**
	 * 视频播放完成后要做的操作
	 */
	public void goToNextPage();

	/**
	 * 跳转到连接设备页面
	 */
	public void goToConnectDevices();

	/**
	 * 跳转到动作详情页
	 */
	public void goToActionDetailPage();

	/**
	 * 播放背景音乐
	 */
	public void disPlayBackgroundMusic();
	/**
	 * 取得下一个动作的domain
	 * @return
	 */
	public TrainingActionDomain getFutureAction();

	/**
	 * IVideoControl declares the same signature, so a class implementing both interfaces meets
	 * both with a single method.
	 */
	public void setOrientationChanged();
}
