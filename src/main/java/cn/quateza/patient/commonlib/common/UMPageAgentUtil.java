package cn.quateza.patient.commonlib.common;

import android.app.Activity;
import android.content.Context;

import cn.quateza.patient.resource.app.BaseApplication;

import com.tendcloud.tenddata.TCAgent;

/**
 * Page statistics, reported through TCAgent like UMClickAgentUtil's events. Start and end calls
 * pair up by page name.
 */
public class UMPageAgentUtil {
    private UMPageAgentUtil() {
    }

    /**
     * Compile-time switch; false turns every call into a no-op.
     */
    private static final boolean UMPage_ON_OFF = true;

    public static void UMActivityStatisticsOnResume(Activity activity) {
        if (UMPage_ON_OFF) {
            TCAgent.onResume(activity);
        }
    }

    public static void UMActivityStatisticsOnPause(Activity activity) {
        if (UMPage_ON_OFF) {
            TCAgent.onPause(activity);
        }
    }

    public static void ActivityStatisticsStart(Context ct, String pageName) {
        if (UMPage_ON_OFF) {
            TCAgent.onPageStart(ct, pageName);
        }
    }

    public static void ActivityStatisticsEnd(Context ct, String pageName) {
        if (UMPage_ON_OFF) {
            TCAgent.onPageEnd(ct, pageName);
        }
    }

    public static void UMFragmentStatisticsOnPageStart(String pageName) {
        ActivityStatisticsStart(BaseApplication.getAppContext(), pageName);
    }

    public static void UMFragmentStatisticsOnPageEnd(String pageName) {
        ActivityStatisticsEnd(BaseApplication.getAppContext(), pageName);
    }

    public static String PAGE_JIANGKANG = "page_jiangkang";
    public static String PAGE_MESSAGE = "page_message";
    public static String PAGE_WO = "page_wo";
    public static String PAGE_WO_DINGXINWAN = "page_wo_dingxinwan";
    public static String PAGEDINGXINWAN_CHONGZHI = "page_dingxinwan_chongzhi";
    public static String PAGE_DINGXINWAN_CHONGZHI_SUCESS = "page_dingxinwan_chongzhi_sucess";
    public static String PAGE_DINGXINWAN_CHONGZHI_FAILED = "page_dingxinwan_chongzhi_failed";
    public static String PAGE_SPORTCOURSE = "page_sportCourse";
    public static String PAGE_SPORTCOURSE_READY = "page_sportCourse_ready";
    public static String PAGE_SPORTCOURSE_START = "page_sportCourse_start";
    public static String PAGE_SPORTCOURSE_REWARD = "page_sportCourse_reward";
}
