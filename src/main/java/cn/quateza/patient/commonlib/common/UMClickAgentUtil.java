/*
 * Thin wrapper that reports custom analytics events through TCAgent, in a one- and a two-argument
 * form, plus the event id strings the app passes to it. Both forms check a compile-time switch
 * before forwarding.
 */
package cn.quateza.patient.commonlib.common;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

public class UMClickAgentUtil {
    /**
     * Private constructor: only the static members are meant for use.
     */
    private UMClickAgentUtil(){}
    /**
     * Fixed at true, so every call forwards; as a constant the compiler can drop the guarded calls
     * when it is set false, making both methods no-ops.
     */
    private static final boolean UMClick_ON_OFF = true;

    /**
     * Forwards the event id s with the given context; nothing checks that s is one of the ids
     * below.
     */
    public static void UMClickEvent(Context ct,String s){
        if(UMClick_ON_OFF){
            TCAgent.onEvent(ct,s);
        }
    }

    // 双参数
    public static void UMClickEvent(Context ct,String s,String vaule){
        // The second string is passed as TCAgent's event label alongside the id.
        if(UMClick_ON_OFF){
            TCAgent.onEvent(ct,s,vaule);
        }
    }
    /**
     * Event ids sent as s; changing a value changes the event name the analytics side records,
     * splitting history between old and new names.
     */
    public static String PAGE_JIANKANG_TUIJIANKECHENG="page_jiankang_tuijiankecheng";
    public static String PAGE_JIANKANG_RIGHT_TIANJIAKECHENG="page_jiankang_right_tianjiakecheng";
    public static String PAGE_MSG_KEFU="page_msg_kefu";
    public static String PAGE_COURSE_KEFU="page_course_kefu";
    public static String PAG_JIANKANG_WODEKECHENG="pag_jiankang_wodekecheng";
    public static String PAGE_WO_USERINFO="page_wo_userInfo";
    public static String PAGE_WO_YOUHUIQUAN="page_wo_youhuiquan";
    public static String PAGE_WO_DINGXINWAN_CHONGZHI="page_wo_dingxinwan_chongzhi";
//点击定心丸来这里
    public static String PAGE_WO_DINGXINWAN_GORULE="page_wo_dingxinwan_goRule";
//点击去充值
    public static String PAGE_DINGXINWAN_DOCHONGZHI="page_dingxinwan_doChongzhi";
    //课程参加
    public static String PAGE_SPORTCOURSE_CANJIAKECHENG="page_sportCourse_canjiakecheng";
    //开始训练
    public static String PAGE_SPORTCOURSE_KAISHIXUNLIAN="page_sportCourse_kaishixunlian";
//退出训练
    public static String PAGE_SPORTCOURSE_TUICHUXUNLIAN="page_sportCourse_tuichuxunlian";
    //分享课程
    public static String PAGE_SPORTCOURSE_FENXIANG="page_sportCourse_fenxiang";
    //首页-go
    public static String PAGE_JIANKANG_SPORTGO="page_jiankang_sportGo";
//首页-阴阳
    public static String PAGE_JIANKANG_YINYANG="page_jiankang_yinyang";
//首页-医生
    public static String PAGE_JIANKANG_DOCTOR="page_jiankang_doctor";

    //首页-处方
    public static String PAGE_JIANKANG_CHUFANG="page_jiankang_chufang";
    //首页-数据
    public static String PAGE_JIANKANG_DATA="page_jiankang_data";
    //首页-记录
    public static String PAGE_JIANKANG_RECORD="page_jiankang_record";

    public static String BAR_JIANKANG = "bar_jiankang";
    public static String BAR_PINGGU = "bar_pinggu";
    public static String BAR_JIAHAO = "bar_jiahao";
    public static String BAR_MESSAGE = "bar_message";
    public static String BAR_WO = "bar_wo";
    public static String PAGE_JIAHAO_FINDDOCTOR = "page_jiahao_findDoctor";
    public static String PAGE_JIAHAO_SPORTREOCRD = "page_jiahao_sportReocrd";
    public static String PAGE_JIAHAO_SPORTBAND = "page_jiahao_sportBand";
    public static String PAGE_JIAHAO_SPROTCOURSE = "page_jiahao_sprotCourse";
    public static String PAGE_JIAHAO_CUSTOMERSERVICE = "page_jiahao_customerService";
    public static String PAGE_JIAHAO_FAQ = "page_jiahao_faq";

    public static String PAGE_LOGIN_WEIXIN = "page_login_weixin";
    public static String PAGE_LOGIN_TEL = "page_login_tel";
}
