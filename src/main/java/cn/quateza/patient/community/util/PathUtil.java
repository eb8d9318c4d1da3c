/*
 * Holds storage paths and key names for local settings as static fields. The path fields are
 * computed once, when the class is initialized. cacheMainPath joins the external-storage root from
 * getSDPath with the package name taken from BaseApplication's context, and each cache folder
 * appends a suffix to it, so that context must exist before this class is first used.
 * voiceMainPath instead comes from Context.getDir, which points into the app's private storage and
 * creates the directory if it is missing. The key strings are plain literals, except one that also
 * reads HttpPath during initialization.
 */
package cn.quateza.patient.community.util;

import android.content.Context;
import android.os.Environment;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.resource.app.BaseApplication;

import java.io.File;

public class PathUtil {

    /********************基于app的路径***********************/
    public static final String cacheMainPath = getSDPath() + File.separator + BaseApplication.getAppContext().getPackageName();
    //内部储存路径
    public static final String voiceMainPath = BaseApplication.getAppContext().getDir("voice", Context.MODE_PRIVATE).getAbsolutePath();

 //    配置文件路径
    public static final String BaseHttpName = "BaseHttpName";
    public static final String BaseHttpsUrl = "BaseHttpsUrl";
    public static final String BaseUrl = "BaseUrl";
    /** 空间路径*/
    public static final String PHOTOCACHEPIC = cacheMainPath + "/Image";
    /**
     * Each cache folder is built from cacheMainPath, which is not a compile-time constant, so
     * these fields depend on being declared after it; with storage root R and package P this one
     * is R/P/XutilsCache.
     */
    public static final String XUTILS_CACHE = cacheMainPath + "/XutilsCache";                    //XUTILS的数据缓存
    public static final String CACHEAPK = cacheMainPath + "/UpdateApk";                            //版本更新缓存
    public static final String CACHELOG = cacheMainPath + "/log";
    /**
     * Built from CACHELOG, so it resolves to cacheMainPath/log/log.log.
     */
    public static final String FILE_PATH_CACHELOG = CACHELOG + "/log.log";
    public static final String CACHEBACKUP = cacheMainPath +"/backup";
    public static final String CACHEVOICE = cacheMainPath +"/Voice";
    public static final String CACHECOURSE = cacheMainPath +"/Course";
    public static final String HEARTRATECACHE = cacheMainPath + "/heartratecache";
    public static final String CACHEVIDEO = cacheMainPath +"/Video";
    public static final String CACHETEMP = cacheMainPath+"/TempCache";


    /**  获取根目录路径 */
    public static String getSDPath() {
        // Environment.getExternalStorageState returns MEDIA_MOUNTED only when storage is readable
        // and writable; any other state, read-only included, takes the fallback.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);       // 判断sd卡是否存在
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            // The fallback is a fixed literal, returned without checking that it exists.
            return "/sdcard";
        }
    }

    /** 本地配置文件*/
    public static String SP_GUIDE_FIRST_START = "sp_guide_first_start_v23";
    /**
     * Unlike the path fields, these key fields are not final and can be reassigned at run time.
     */
    public static String SP_IS_TEST = "sp_is_test";
    public static String SP_USERNAME = "sp_user_name";
    public static String SP_SHARE_SWITCH = "sp_share_switch";
    public static String SP_THIRD_LOGIN_SWITCH = "sp_third_login_switch";// 存的是对象 ThirdLoginSwitchDomain
    public static String SP_THIRDLOGIN_QQ_APPID = "sp_thirdlogin_qq_appid";
    public static String SP_THIRDLOGIN_WECHAT_APPID = "sp_thirdlogin_wechat_appid";
    public static String SP_THIRDLOGIN_WEIBO_APPID = "sp_thirdlogin_weibo_appid";
    /**
     * The key ends with jpushTag from HttpPath.getHttpPath(). It is read once, at class
     * initialization, so the key differs per HttpPath configuration, and later changes to that tag
     * are not seen.
     */
    public static String SP_QIYU_APP_KEY = "sp_qiyu_app_key"+HttpPath.getHttpPath().jpushTag;

    //是否已经提醒过领奖
    public static String SP_GIFT_REMIND = "sp_gift_remind";
    public static String SP_WINDOW_INFO = "SP_DEVICE_INFO";      //窗口信息


    public static String SP_LEAD_MSG = "SP_LEAD_MSG";
    public static String SP_LEAD_SEARCH = "SP_LEAD_SEARCH";     //新手引导
    public static String SP_START_DOMAIN = " SP_START_DOMAIN"; //启动页面
    /**
     * The version suffix is part of the key, so changing it leaves values stored under the old
     * name unread.
     */
    public static String SP_UPDATE_SESSION_ID = "sp_update_session_id_v4.1";
    public static String SP_DIFFERENCE_TIME = "sp_difference_time"; // 存手机时间和服务器时间的差值
     public static String SP_RECOVERY_STEP_GUIDE = "sp_recovery_step_guide";//康复执行四步指引
     public static String SP_PUST_CATEGORY_MAP = "sp_pust_category_map"; // 申请课程用于选择身体部位画读书选择身体部位弹框的map
     public static String SP_CONVERSATION_ORDER = "sp_conversation_order"; // 存储聊天会话的顺序
    public static String SP_LOCATION_DOMAIN = "sp_location_domain"; // 存储上次定位的位置信息
    public static String SP_CASH_BIND_WECHAT = "sp_cash_bind_wechat"; // 是否绑定微信
    public static String SP_TARGET_HEART_RATE_DATA = "sp_target_heart_rate_data"; //存储目标心率数据
    public static String SP_APPID_HREF = "sp_appid_href"; // 存储七鱼跳转链接
    public static String SP_SHOULD_REINIT_THIRDPLATFORM = "sp_should_reinit_thirdplatform"; // 是否需要重新初始化第三方平台
    public static String SP_SHOULD_PLAY_TRAINING_CLASS_BACKGROUND_MUSIC = "sp_should_play_training_class_background_music"; // 训练列表页是否需要播放背景音乐
    public static String SP_SHOULD_PLAY_TRAINING_FREE_BACKGROUND_MUSIC = "sp_should_play_training_free_background_music"; // 训练列表页是否需要播放背景音乐
    public static String SP_FREE_EXERCISE_CACHE = "sp_free_exercise_cache"; // 存储训练信息
    public static String SP_FREE_EXERCISE_HEARTRATE_CACHE = "sp_free_exercise_heartrate_cache"; // 存储训练实时心率信息
    public static String SP_COURSE_EXERCISE_HEARTRATE_CACHE = "sp_course_exercise_heartrate_cache"; // 存储训练实时心率信息
    public static String SP_IS_FIRST_EXERCISE = "sp_is_first_exercise"; // 自由训练是否是第一次进入

}
