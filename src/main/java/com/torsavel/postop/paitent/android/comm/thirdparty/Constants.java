/*
 * Gathers app-wide settings: the IM log level, page size, image and QR URLs, keys for third-party
 * platforms, and one bit flag per platform for switching it on.
 */
package com.torsavel.postop.paitent.android.comm.thirdparty;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.commonlib.config.AppConfig;

import com.tencent.imsdk.TIMLogLevel;

/**
 * Constants
 */

public class Constants {

    /**
     * Stores the ordinal of the OFF level, so the level is kept as an int index into TIMLogLevel.
     */
    public static int TX_IM_LOG_LEVEL = TIMLogLevel.OFF.ordinal();
    public static int PAGESIZE = 10;
    /**
     * The host is read once, when this class is initialised. A QR image URL is IMAGE_QR_START +
     * code + IMAGE_QR_END, so code abc gives host/qrcode?code=abc&width=180&height=180.
     */
    public static String IMAGE_QR_START = HttpPath.getHttpPath().host + "/qrcode?code=";
    public static String IMAGE_QR_END = "&width=180&height=180";
    public static String IMAGE_URL = HttpPath.getHttpPath().host + "/";
    public static String MIDDLE_PICTRUE =  AppConfig.MIDDLE_PICTRUE;
    public static String KEY_UMENG = "umeng";
    public static String KEY_SINA = "Sina";
    public static String KEY_MOBILEQQ = "MobileQQ";
    public static String KEY_QZONE = "QZone";
    public static String KEY_WECHATSESSION = "WechatSession";
    public static String KEY_WECHATTIMELINE = "WechatTimeline";
    public static String KEY_WECHATFAVORITE = "WechatFavorite";
    public static String KEY_QIYUKEFU = "qiyukefu";
    public static String KEY_YUNTONGXUN = "yuntongxun";
    /** 容联云通讯的应用，来自版本检查的第三方平台设置 **/
    public static String YUNTONGXUN_APP_ID;
    public static String YUNTONGXUN_APP_SECRET;

    /**
     * Each flag occupies its own 4-bit slot (bits 0, 4, 8 … 28), so the flags can be OR-ed into
     * one int and tested with AND. For example, UMENG | SINA = 17. Bit 28 is the highest used,
     * which keeps every flag positive.
     */
    public static int SWITCH_FLAG__UMENG = 1;
    public static int SWITCH_FLAG__SINA = 1<<4;
    public static int SWITCH_FLAG__MOBILEQQ = 1<<8;
    public static int SWITCH_FLAG__QZONE = 1<<12;
    public static int SWITCH_FLAG__WECHATSESSION = 1<<16;
    public static int SWITCH_FLAG__WECHATTIMELINE = 1<<20;
    public static int SWITCH_FLAG__WECHATFAVORITE = 1<<24;
    public static int SWITCH_FLAG_YUNTONGXUN = 1<<28;





}
