package com.torsavel.postop.paitent.android.android.app;

import android.app.Activity;
import android.content.Context;

import cn.quateza.patient.login.view.LoginActivity;
import cn.quateza.patient.resource.app.AppManager;

/**
 * Thin facade: every call is forwarded to AppManager's shared instance, and this class keeps no
 * activity state of its own.
 */
public class GoGoActivityManager {
	private static GoGoActivityManager instance;

	private GoGoActivityManager() {
	}

	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	public static GoGoActivityManager getActivityManager() {
		if (instance == null) {
			instance = new GoGoActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		AppManager.getAppManager().addActivity(activity);
	}

	/**
	 * 获取指定的Activity
	 */
	public <T> T getActivity(Class<T> activityName) {
		return AppManager.getAppManager().getActivity(activityName);
	}


	/**
	 * 跳转到指定Activity
	 */
	public <T> T goToActivity(Class<T> activityName) {
		return AppManager.getAppManager().goToActivity(activityName);
	}

	/**
	 * 获取当前Activity
	 */
	public Activity currentActivity() {
		return AppManager.getAppManager().currentActivity();
	}

	/**
	 * 当前界面退出
	 * 
	 * @param activity
	 */
	public void finishActivity(Activity activity) {
		// A null activity is ignored, and a NullPointerException thrown inside AppManager is
		// printed instead of propagated.
		if (activity != null) {
			try {
				AppManager.getAppManager().finishActivity(activity);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same call as finishActivity, but with no null check and no exception guard.
	 */
	public void removeStack(Activity activity) {
		AppManager.getAppManager().finishActivity(activity);
	}

	/**
	 * 退出所有的Activity finish()
	 */
	public void finishAllActivity() {
		AppManager.getAppManager().finishAllActivity();
	}
	/**
	 * Finishes every tracked activity except LoginActivity.
	 */
	public void finishAllWithOutLoginActivity() {
		AppManager.getAppManager().finishAllExcept(LoginActivity.class);
	}

	/**
	 * 退出应用程序
	 */
	public void AppExit(Context context) {
		AppManager.getAppManager().AppExit(context,false);
	}
}
