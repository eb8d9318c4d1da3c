/*
 * Central list of string tags for the simple EventBus, plus two helpers that post a BaseEvent on
 * the default bus under a tag. Subscribers are matched by tag, so a receiver must use the same
 * constant as the sender. postBaseRefreshEvent wraps NEED_REFRESH as a plain refresh signal, skips
 * empty tags and logs each post; postExtraObject carries any payload and posts without checking
 * the tag.
 */
package com.torsavel.postop.paitent.android.comm.uitl;

import android.text.TextUtils;

import cn.quateza.patient.resource.utils.LogHelper;

import com.torsavel.postop.paitent.android.business.events.BaseEvent;

import org.simple.eventbus.EventBus;

/**
 * Holds only constants and static helpers and keeps no state of its own.
 */
public class EventBusUtil {

	public static final String UPDATAREHEALTHYCLASSDOMAINTODB = "updatarehealthyclassdomaintodb"; // 如果课程下载成功就更新到数据库

	public static final String ANNIVERSARY_SWITCH = "anniversary_switch";

	/** 刷新数量 **/
	public static final String REFRESHDXWNUM = "refresh_dxw_num";
	/** 刷新购物邮箱的数量 **/
	public static final String REFRESHDXWSHOPMAIL = "refresh_dxw_shopmail";
	/** 刷新兑吧页面 **/
	public static final String REFRESHDUIBAFRAGMENT = "RefreshDUIBAFRAGMENT";
	/** 更新课程步骤 **/
	public static final String EVENT_UPDATA_COURSE_STEP = "event_updata_course_step";

	/** 训练完成后通知分期页面刷新本页面 **/
	public static final String EVENT_TRAINING_PERIOD_FRAGMENT = "event_training_period_fragment";
	/** 发送现金金额 **/
	public static final String EVENT_POST_CASH_AMOUNT = "event_post_cash_amount";

	public static final String REFRESH_TRAINCLASS_ACTIVITY = "refresh_trainclass_activity";
	/** 通知播放背景音乐 **/
	public static final String EVENT_NOTIFY_PLAYBACKGROUND_MUSIC = "event_notify_playbackground_music";
	/** 通知康复详情页面正在下载课程 **/
	public static final String NOTIFY_RECOVERY_DETAIL_PAGE_IS_DOWNLOADING_COURSE = "notify_recovery_detail_page_is_downloading_course";

	/** 获取到新的IM消息，通知主界面更新IM消息总数 **/
	public static final String GET_NEW_IM_MESSAGE = "get_new_im_message";

	/**
	 * 课程列表更新完数据库,通知界面setAdapter
	 */
	public static final String REFRESH_COURSE_LIST = "refresh_course_list";
	/**
	 * 更新免费课程本地数据库
	 */
	public static final String UPDATE_REHEALTHY_TRAININGCLASS_DOMIAN = "update_rehealthy_trainingclass_domian";
	/**
	 * 更新步骤数据库
	 */
	public static final String UPDATE_REHEALTHY_TRAININGCLASS_STEP = "update_rehealthy_trainingclass_step";

	/** 从运动页返回到首页后，需要刷新首页滑动计数的用户信息，同时刷新计数 **/
	public static final String AFTER_EXERCISE_REFRESH_USER_AND_EXERCISE_HOME = "after_exercise_refresh_user_and_exercise_home";

	/** 聊天消息中收到其他用户新消息，通知ConversationFragment更新未读消息数 **/
	public static final String GET_NEW_IM_MESSAGE_FOR_CONVERSATION = "get_new_im_message_for_conversation";
	/**
	 * 清空IM消息页面系统消息数
	 */
	public static final String CLEAR_IMFRAGMENT_SYSTEM_NOTICE = "clear_imfragment_system_notice";
	/**
	 * 清空个人页面系统聊天tab系统消息数
	 */
	public static final String CLEAR_PROFRAGMENT_SYSTEM_NOTICE = "clear_profragment_system_notice";

	/** 刷新用户信息 **/
	public static final String REFRESH_UESER = "refresh_ueser";
	/** 关闭BpmActivity **/
	public static final String FINISH_BPMACTIVITY = "finish_bpmactivity";
	/** 康复计划界面刷新卡片 ，用于运动页跳转康复计划界面**/
	public static final String REFRESH_RECOVERY_STEP_FRAGMENT = "refresh_recovery_step_fragment";

	// -- 心率 --
	/** 心率计拿到返回结果通知刷新 **/
	public static final String EVENT_POST_HEARTRATE_OBSERVER_MONITOR_RESULT = "event_post_heartrateobserver_monitor_result_domain";
	/** 心率计连接状态变化通知刷新 **/
	public static final String EVENT_POST_HEARTRATE_OBSERVER_CONNECT_STATUS_CHANGED = "event_post_heartrate_observer_connect_status_changed";

	/** 需要刷新的标记 **/
	public static final Integer NEED_REFRESH = 1;

	/** 按tag发送需要刷新的事件 **/
	public static void postBaseRefreshEvent(String tag) {
		// A null or empty tag posts nothing, so no subscriber is reached.
		if (!TextUtils.isEmpty(tag)) {
			// The payload is always NEED_REFRESH, so subscribers learn only that they should
			// reload, not what changed.
			EventBus.getDefault().post(new BaseEvent(NEED_REFRESH), tag);
			LogHelper.i("EventBus", "post " + tag);
		}
	}

	/**
	 * Unlike postBaseRefreshEvent, there is no empty-tag check and no logging; obj is wrapped as
	 * given.
	 */
	public static void postExtraObject(Object obj, String tag) {
		EventBus.getDefault().post(new BaseEvent(obj), tag);
	}
}
