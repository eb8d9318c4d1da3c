/*
 * Process-wide static state shared across screens: the current device, account, update, screen and
 * messaging objects, login and startup flags, and boolean flags that one screen sets so another
 * reloads later. It also holds the shared date and number formatters used by TimerTool's
 * formatting methods, the category keys as ints and strings, and Intent extra key names. Every
 * field is static and many are mutable, so values persist until reassigned or the process ends;
 * TIMESTAMP is taken once, when the class initialises.
 */
package com.torsavel.postop.paitent.android.comm.uitl;

import com.quateza.patient.domainlib.login.AccountDomain;
import com.torsavel.postop.paitent.android.domain.base.JPushNotification;
import com.torsavel.postop.paitent.android.domain.base.UpdateAPPDomain;
import com.torsavel.postop.paitent.android.domain.base.WindowDomain;
import com.torsavel.postop.paitent.android.domain.logo.DeviceInfoDomain;
import com.torsavel.postop.paitent.android.domain.logo.YuntongxunDomain;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommUtil {
	
	/** 设备信息 **/
	public static DeviceInfoDomain DEVICEINFODOMAIN = null;
	/** 登录账户 **/
	public static AccountDomain ACCOUNTDOMAIN = null;
	/** 新版本信息 **/
	public static UpdateAPPDomain UPDATE_ACTION_APP = null;
	/** 屏幕信息 **/
	public static WindowDomain WINDOWDOMAIN = null;
	/** 进入应用时的时间，页面以它为“今天” **/
	public static Long TIMESTAMP = System.currentTimeMillis();
	/** 是否已登录 **/
	public static boolean IS_LOGIN = false;
	/** 是否第一次启动（引导页） **/
	public static boolean IS_FIRST_START = false;
	/** 本次启动是否已检查过版本 **/
	public static boolean GETVERSION = false;
	/** 渠道名 **/
	public static String CHANNEL_NAME = "";
	/** 是否刷新消息页 **/
	public static boolean IS_REFRESH_MSG_FRAGMENT = false;
	/** 容联云通讯的账号 **/
	public static YuntongxunDomain CLIENTUSER = null;
	/**推送设备的信息*/
	public static JPushNotification JPUSH = null;
	/**运动处方轻提示是否已播放的标记*/
	public static boolean IS_EXERCISE_HOME_REMINDER_VOICE_PLAYED = false;
	
	/** 分时间解析的格式 **/
	public static SimpleDateFormat sdf_ymdhm = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.getDefault());
	/**
	 * Backs TimerTool.getStandardYMD and getLongFromYMD; these formatter instances are shared by
	 * every caller rather than created per call.
	 */
	public static SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());
	/**
	 * Chinese year-month-day pattern used by TimerTool.getYMD.
	 */
	public static SimpleDateFormat sdf_yyyymmdd = new SimpleDateFormat("yyyy年MM月dd日",
			Locale.getDefault());
	/**
	 * Used by TimerTool.getStandardYM.
	 */
	public static SimpleDateFormat sdf_ym = new SimpleDateFormat("yyyy-MM",
			Locale.getDefault());
	/**
	 * Used by TimerTool.getStandardY, and through it by getYear.
	 */
	public static SimpleDateFormat sdf_y = new SimpleDateFormat("yyyy",
			Locale.getDefault());
	/** 保留两位小数 **/
	public static DecimalFormat price_format = new DecimalFormat("#0.00");
	public static boolean umShareInited = false;
	/** 友盟平台flag **/
	public static int FLAG_THIRD_PLAT = 0x11111111;
	/**
	 * Starts at the same value as FLAG_THIRD_PLAT; both are non-final and can be changed
	 * independently.
	 */
	public static int FLAG_THIRD_LOGIN_PLAT = 0x11111111;
	/**
	 * key
	 * */
	public static final int iDoctorAdvice = 1;
	/**
	 * The int keys run from 1 to 8; the first seven pair with the string keys below, while iKey
	 * has no string counterpart here.
	 */
	public static final int iEmergency = 2;
	public static final int iMedical = 3;
	public static final int iOutPatient = 4;
	public static final int iExamination = 5;
	public static final int iQuestionnaire = 6;
	public static final int iScale = 7;
	public static final int iKey = 8;

	/**
	 * String forms of the same categories; QUESTIONNAIRE equals QUESTIONNAIRE_EN, while SCALE and
	 * SCALE_EN differ in letter case, so case-sensitive comparisons treat them as different.
	 */
	public static final String DOCTORADVICE = "doctorAdvice";
	public static final String EMERGENCY = "emergency";
	public static final String MEDICAL = "medical";
	public static final String OUTPATIENT = "outPatient";
	public static final String EXAMINATION = "examination";
	public static final String QUESTIONNAIRE = "questionnaire";
	public static final String SCALE = "scale";
	/**
	 * extra_domain
	 * */
	public static String EXTRA_ACTIONDOMAIN = "ACTIONDOMAIN";
	/**
	 * Intent extra key names; the sender and the receiver must use the same constant for a value
	 * to arrive.
	 */
	public static String EXTRA_SHARE_DOMAIN = "extra_share_domain";
	public static String EXTRA_PARAMS_MAP = "EXTRA_PARAMS_MAP";
	public static String EXTRA_INTENT_PARAM = "EXTRA_INTENT_PARAM";
	public static String EXTRA_FLAG = "EXTRA_FLAG";
	public static String EXTRA_DOMAIN = "extra_domain";
	public static String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
	public static String EXTRA_TITLE = "extra_titile";
	public static String EXTRA_Relative = "extra_relative";
	public static String EXTRA_Fromadd = "extra_fromadd";
	public static String EXTRA_HTTPRESULT = "httpresult";
	public static String EXTRA_MAINTAB_GOTO = "EXTRA_MAINTAB_GOTO"; // 跳到底部导航的哪一个tab
	public static final String EXTRA_HTML = "extra_html";
	public static String EXTRA_CASE_ID="extra_case_id";
	public static String EXTRA_CATEGORY_TYPE="extra_category_type";
	/** 是否刷新我的个人信息界面 **/
	public static boolean IS_REFRESH_PROFILE_HTTP = false;
	/** 是否刷新我的个人信息界面，不要调用请求 **/
	public static boolean IS_REFRESH_PROFILE_USER = false;
	/** 退出修改后并不进行2次确认 **/
	public static boolean IS_REFRESH_WITHOUT_CHECK = false;
	/** 刷新康复计划页面 **/
	public static boolean IS_REFRESH_RECOVERY_STEPS = false;
	/** 是否刷新首页 **/
	public static boolean IS_REFRESH_HOMEFRAGMENT = false;
	/**是否刷新个人中心页面**/
	public static boolean IS_REFRESH_HEALTHFRAGMENT_USER = false;

	/**
	 * 是否刷新添加医生
	 */
	public static boolean IS_REFRESH_ADD_DOCTOR = false;
	/**
	 * 是否删除查询医生中的搜索列表
	 */
	public static boolean IS_CLEAR_SEARCH_DOCTOR=false;
	
	// 质控标记
	public static String DOCTOR_ADVICE_CN = "主要医嘱";
	/**
	 * Display labels for the categories, matching the keys above.
	 */
	public static String EXAMINATION_CN = "检查/检验";
	public static String MEDICAL_CN = "用药";
	public static String QUESTIONNAIRE_CN = "病情反馈";
	public static String QUESTIONNAIRE_EN = "questionnaire";
	public static String SCALE_CN = "量表";
	public static String SCALE_EN = "SCALE";
	public static String OUT_PATIENT_CN = "门诊随访";
	public static String EMERGENCY_CN = "紧急情况";

}
