/*
 * Declares the playback screen's controls for a training session. These cover pause state, course
 * time and group progress, and the countdown circle. They also cover the rest, interval, pause and
 * exit windows, orientation state, timers and heart-rate monitoring, and resource errors. The rest
 * and interval windows take a PopupWindow.OnDismissListener, so the caller decides what runs once
 * they close.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassinterface;

import android.widget.PopupWindow;

import com.torsavel.postop.paitent.android.domain.home.TrainingActionDomain;

public interface IVideoControl {
	/***更新时间进度*/
	public void updataCourseTime();
	/***获取播放状态*/
	public boolean getPauseStatus();
	/***重设播放状态*/
	public boolean resetPauseStatus();
	
    /***显示组进度条*/
	public void show_123GoProgress();
	/***更新时123圆圈的进度*/
	public void update_123GOCircleProgress(int count);	
	/*** 显示组数进度*/
	public void showActionCountProgress(int max,String titleName,int currentCount);
	/*** 更新组数进度*/
	public void upDataActionCountProgress(int cureentCount,String actionName);
	/*** 重置进度*/
	public void resetProgressBar();
	
	/*** 显示退出确认框*/
	public void showComfirmDialog();
	
	/***获取播放器横竖屏状态*/
	public boolean getOrientationStatus();
	/**
	 * Pairs with getOrientationStatus to return the stored orientation flag to its initial value.
	 */
	public void resetOrientationStatus();
	/**
	 * Has the same signature as IActionControl.setOrientationChanged, so one implementation can
	 * satisfy both.
	 */
	public void setOrientationChanged();
	/***显示间隔界面*/
	public void showIntervalPopWindow(int seconds,PopupWindow.OnDismissListener dismissAction);
	
	/**
	 * Tears down the timer that the implementation holds.
	 */
	public void destoryTimer();
	/***显示暂停界面*/
	public void showPauseWindow();
	/**
	 * Ends heart-rate monitoring for the session.
	 */
	public void stopMonitorHeartRate();
	
	/**
	 * Takes no arguments, so the implementation works out the progress from its own state.
	 */
	public void setTimeProgress();
	/***停止Timer*/
	public void stopTimerActionCounter(boolean stop);
	
	/***停止课程总时间Timer*/
	public void stopCourseTimeCount(boolean stop);
	/*** 显示休息界面窗口*/
	public void showRestWindow(int restTime,PopupWindow.OnDismissListener dismissAction,TrainingActionDomain actionDomain);

	/**设置下一个动作 包括下一个动作休息时间
	 * @param nextActionText
	 */
	public void setNextAtionText(String nextActionText);
	
	/**设置课程个部分标题*/
	public void setCourseInfo();
	
	/**设置上一个按钮状态*/
	public void setPreButtonStatus(boolean status);
	
	/**
	 * Receives an integer code and a description; what the codes mean is left to the
	 * implementation.
	 */
	public void onResourceError(int what, String des);
}
