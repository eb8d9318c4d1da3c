/*
 * Builds the app's file-system locations and shared-preferences key names once, when the class is
 * first loaded. An external cache root is chosen from the storage state plus the package name.
 * Every cache folder constant is a suffix on that root, so they all move together. Loading the
 * class needs BaseApplication.getAppContext() to already return a context, because two
 * initializers call it.
 */
package com.torsavel.postop.paitent.android.comm.uitl;

import android.content.Context;
import android.os.Environment;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.resource.app.BaseApplication;

import java.io.File;

public class PathUtil {

	/**
	 * Returns the external storage directory when its state is MEDIA_MOUNTED; in any other state
	 * it falls back to the literal "/sdcard" without checking that this path exists.
	 */
	public static String getSDPath(){
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   
		return sdCardExist ? Environment.getExternalStorageDirectory().toString() : "/sdcard";
	}
	
	/**
	 * Evaluated once per process; for example, a mounted card at /storage/emulated/0 and package
	 * name a.b give /storage/emulated/0/a.b. Static initializers run in source order, so the
	 * derived paths below must stay after this line.
	 */
	public static final String cacheMainPath=getSDPath()+ File.separator + BaseApplication.getAppContext().getPackageName();

	/**
	 * Unlike CACHEVOICE below, this lies in app-private internal storage; Context.getDir creates
	 * the "voice" folder if it is absent.
	 */
	public static final String voiceMainPath = BaseApplication.getAppContext().getDir("voice", Context.MODE_PRIVATE).getAbsolutePath();

	/**
	 * With the example root above this becomes /storage/emulated/0/a.b/Image, and each following
	 * folder is built the same way.
	 */
	public static final String PHOTOCACHEPIC=cacheMainPath+"/Image";

	public static final String XUTILS_CACHE=cacheMainPath+ "/XutilsCache";

	public static final String CACHEAPK=cacheMainPath+ "/UpdateApk";

	public static final String CACHELOG=cacheMainPath+ "/log";

	/**
	 * The log file sits inside the CACHELOG folder, so both resolve under the same root.
	 */
	public static final String FILE_PATH_CACHELOG=cacheMainPath+ "/log/log.log";

	public static final String CACHEBACKUP=cacheMainPath+"/backup";

	public static final String CACHEVOICE=cacheMainPath+"/Voice";

	public static final String CACHECOURSE=cacheMainPath+"/Course";

	public static final String HEARTRATECACHE=cacheMainPath+"/heartratecache";

	public static final String CACHEVIDEO=cacheMainPath+"/Video";

	public static final String CACHETEMP=cacheMainPath+"/TempCache";

	public static final String BaseUrl="BaseUrl";
	public static final String BaseHttpName="BaseHttpName";
	public static final String BaseHttpsUrl="BaseHttpsUrl";

	/**
	 * sp key
	 */
	public static String SP_GUIDE_FIRST_START="sp_guide_first_start_v23";

	public static String SP_IS_TEST="sp_is_test";

	public static String SP_USERNAME="sp_user_name";

	/**
	 * 是否显示分享开关
 	 */
	public static String SP_SHARE_SWITCH="sp_share_switch";

	public static String SP_THIRD_LOGIN_SWITCH="sp_third_login_switch";

	public static String SP_THIRDLOGIN_QQ_APPID="sp_thirdlogin_qq_appid";
	public static String SP_THIRDLOGIN_WECHAT_APPID="sp_thirdlogin_wechat_appid";
	public static String SP_THIRDLOGIN_WEIBO_APPID="sp_thirdlogin_weibo_appid";

	/**
	 * The key embeds HttpPath's jpushTag as read at class load, so a different tag yields a
	 * separate stored value.
	 */
	public static String SP_QIYU_APP_KEY="sp_qiyu_app_key"+ HttpPath.getHttpPath().jpushTag;

	public static String SP_GIFT_REMIND="sp_gift_remind";
	/** 容联云通讯账号 **/
	public static String SP_CURRENT_RONGLIANYUN_ACCOUNT="sp_current_ronglianyun_account";
	/** 优惠券链接 **/
	public static String SP_COUPON_ACTION_DOMAIN="sp_coupon_action_domain";
	// 关系键值对数组
	public static String SP_WINDOW_INFO="SP_DEVICE_INFO";
	// 关系键值对数组
	public static String SP_LEAD_MSG="SP_LEAD_MSG";
	public static String SP_LEAD_SEARCH="SP_LEAD_SEARCH";

	// 当前请求的域名 防止分别请求多个
	public static String SP_START_DOMAIN=" SP_START_DOMAIN";

	// 升级的sessionid
	public static String SP_UPDATE_SESSION_ID="sp_update_session_id_v4.1";

	// 本机时间和服务器时间的差
	public static String SP_DIFFERENCE_TIME="sp_difference_time";

	// 恢复路径指南
	public static String SP_RECOVERY_STEP_GUIDE="sp_recovery_step_guide";

	// 推送种类和Type
	public static String SP_PUST_CATEGORY_MAP="sp_pust_category_map";

	// 排序
	public static String SP_CONVERSATION_ORDER="sp_conversation_order";


	public static String SP_LOCATION_DOMAIN="sp_location_domain";

	public static String SP_CASH_BIND_WECHAT = "sp_cash_bind_wechat";
	
	public static String SP_TARGET_HEART_RATE_DATA = "sp_target_heart_rate_data";

	public static String SP_APPID_HREF="sp_appid_href";

	/**
	 * 是否重新初始化第三方分享平台
 	 */
	public static String SP_SHOULD_REINIT_THIRDPLATFORM = "sp_should_reinit_thirdplatform";

	public static String SP_SHOULD_PLAY_TRAINING_CLASS_BACKGROUND_MUSIC = "sp_should_play_training_class_background_music";

	public static String SP_SHOULD_PLAY_TRAINING_FREE_BACKGROUND_MUSIC = "sp_should_play_training_free_background_music";

	/**
	 * 自由锻炼本地缓存的训练数据
 	 */
	public static String SP_FREE_EXERCISE_CACHE = "sp_free_exercise_cache";

	/**
	 * 自由锻炼本地缓存的心率表数据
	 */
	public static String SP_FREE_EXERCISE_HEARTRATE_CACHE = "sp_free_exercise_heartrate_cache";

	/**
	 * 康复课程本地缓存的心率表数据
	 */
	public static String SP_COURSE_EXERCISE_HEARTRATE_CACHE = "sp_course_exercise_heartrate_cache";

	/**
	 * 是否为第一次运动
	 */
	public static String SP_IS_FIRST_EXERCISE = "sp_is_first_exercise";

}
