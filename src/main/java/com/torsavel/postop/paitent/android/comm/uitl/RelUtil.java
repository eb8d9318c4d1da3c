/*
 * Routes server-supplied ActionDomain objects to app screens. A static ArrayMap from rel strings
 * to Activity classes is filled once in the static initializer. The goActivityBy methods read
 * actionDomain.rel, look it up in that map and start the matching class through IntentTool or a
 * hand-built Intent, returning true only when a class was found. The lookup helpers find an
 * ActionDomain by rel, either in a given list or in the start-up response that is cached as JSON
 * in SharedPreferences under PathUtil.SP_START_DOMAIN and parsed again with GsonUtil on every
 * call. The click binder records a UMClickAgentUtil event and then routes through the same lookup.
 */
package com.torsavel.postop.paitent.android.comm.uitl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.UMClickAgentUtil;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.domain.http.service.logo.HttpResultStartDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.dodoshop.DxwShopMallActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.home.FilloutFollowUpIndicatorAvtivity;
import com.torsavel.postop.paitent.android.ui.acitivty.home.FupTaskDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.home.GetRecoverySearchActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.home.HomeTestingActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.home.PatientSelectTagActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.home.UnfilledFollowUpListActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.DoctorDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.singlefollowup.FilloutIMIndicatorAvtivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.AddDoctorActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.CashOutActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyCashActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyDoctorActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyRecoveryPlayActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.AddCourseActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.HealthManagerActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.RecommandRecoveryCourseActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.RecoveryStepListActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.SelfHelpRecoveryPlanHomeActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.ExtWebDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.WebDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.testing.TestResultActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.testing.TestingListNewActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.RehealthyTrainingActivity;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.util.List;

public class RelUtil {
    /**
     * These final String fields are compile-time constants, and most of them are keys of
     * activityParams, so a server rel must equal the value exactly, including case.
     */
    public static final String APP_HTML5_ADVERTISEMENT="app.html5.advertisement";//健康资讯广告替换外链
    public static final String API_HTML5_COUPONDETAIL="api.html5.couponDetail";//html抵扣卷申请
    public static final String API_DXW_MY_COUPONDETAIL="api.dxw.my.couponDetail";//我的到小网抵扣卷
    public static final String APP_PT_DIAGNOSESEARCH="app.pt.diagnoseSearch";//主界面 我要问诊搜索获取跳转url
    public static final String APP_PT_OPERATIONSEARCH="app.pt.operationSearch";//主界面 介绍的要手术搜索获取跳转url
    //h5 js 调用接口
    public static String HTML_JS_CALL="html.js.call";
    /**
     * None of the HTML_JS strings is a key of activityParams, so passing one of them as a rel to
     * any goActivityBy method returns false and starts nothing.
     */
    public static String HTML_JS_SHARE="html.js.share";//js分享调用
    public static String HTML_JS_SHAREFRIEND="html.js.shareFriend";//js分享给好友
    public static String HTML_JS_QR="html.js.qr";//js二维码调用
    public static String HTML_JS_LOGOUT="html.js.logout";//退出

    /**
     * This and the fields below are non-final statics. The map stores the String each one held
     * when the static block ran, so assigning a new value later changes direct comparisons but not
     * map lookups.
     */
    public static String API_HTML5_AD="api.html5.ad";//app开屏广告外链跳转
    public static String API_HTML5_DXWRULE="api.html5.dxwrule";//app端到小网规则
    public static String APP_PT_HTML5="app.pt.html5";//云端 外链
    /**
     * The JS and EVENT strings here are not registered in activityParams, so the routing methods
     * return false for them.
     */
    public static String JS_SETTITLE="js.setTitle";//js调用
    public static String JS_SHOWLOADING="js.showLoading";//js调用
    public static String JS_HIDELOADING="js.hideLoading";//js调用
    public static String JS_TOAST="js.toast";//js调用
    public static String JS_GETHEADERS="js.getHeaders";//js调用
    public static String JS_SHARE="js.share";//js调用
    public static String EVENT_REFRESHHOME="event.refreshHome";//js调用
    public static String JS_MENU="js.menu";//js调用
    public static String JS_REFRESH="js.refresh";//js调用 刷新WEBVIEW
    public static String JS_CLOSE="js.close";//js调用 关闭
    public static String JS_RELOGIN="js.reLogin";//js调用 重新登录

    public static String JS_SHOWSHARE="js.showShare";//js调用 显示分享按钮
    public static String JS_HIDESHARE="js.hideShare";//js调用 隐藏分享按钮
    public static String JS_PAY="js.pay";//js调用 支付

    //到小网页面跳转
    public static String API_DXW_SHOP_COUPONDETAIL="api.dxw.shop.couponDetail";//商品抵扣券兑换(相关协议)
    /**
     * Unlike the other dxw rels, which open WebDetailActivity, this one maps to the native
     * DxwShopMallActivity.
     */
    public static String API_DXW_SHOP="api.dxw.shop";//商城
    public static String API_DXW_SHOP_SUCCESSEXCHANGE="api.dxw.shop.successExchange";//兑换成功跳转
    public static String API_PROFILE_RECOMMEND="app.profile.recommend";//好友推荐
    /**
     * The value begins with "app." while the field name begins with API, and only the value takes
     * part in matching. This rel has no activityParams entry.
     */
    public static String API_DXW_EXCHANGE="app.dxw.exchange";//我的到小网抵扣卷列表
    //病情相关
    public static String PT_QUE_DETAI="pt.que.detai";//问卷详情
    public static String PT_SCALE_DETAIL="pt.scale.detail";//量表详情
    public static String PT_PHYSICALSIGN_DETAIL="pt.physicalSign.detail";//体征详情
    //微信支付广播
    public static String BROADCAST_ACTION_WXPAY = "com.torsavel.postop.paitent.android.action.wxpay.result";
   //绑定标签
    public static String PT_COURSE_TAG_BIND_PATIENT="pt.course.tag.bind.patient";
    public static String APP_PT_SEARCHDOCTOR="app.pt.searchDoctor";//我的医生 添加医生
    public static String PT_COURSE_QUES="pt.course.ques";//自助康复计划
    /**
     * The value is "sport.user.recovery.doctors", and that string, not the field name, is what
     * routes to RecoveryStepListActivity.
     */
    public static String APP_PT_MYRECOVERYSTEP="sport.user.recovery.doctors";//关联下康复计划-当前到哪一步
    public static String NEW_MY_DOCTOR ="sport.user.doctors"; // 我的医生
    public static String PT_COURSE_RECOMMAND_BY_QUES="pt.course.recommand.by.ques";//推荐康复计划
    public static String APP_PT_TESTING="app.pt.testing";//康复评估
    public static String APP_PT_TEST="app.pt.test";//外部URL
    /**
     * Both this value and PT_FUP_TASK_TOBEFILLED below are registered, and both open
     * UnfilledFollowUpListActivity.
     */
    public static String OLD_PT_FUP_TASK_TOBEFILLED="pt.fup.task.toBeFilled";//填随访代办列表
    public static String PT_FUP_TASK_TOBEFILLED="sport.user.fill.tobe";//填随访代办列表
    public static String NEW_RECOVERY_PLAN ="sport.user.recovery.plan";//健康历程
    public static String DR_BASE_WEBVIEW ="dr.base.webView";//外联h5
    public static String PT_HEALTHDATA_TASKDETAIL ="pt.healthData.taskDetail";// 填健康档案任务详情
    public static String PT_FUP_TASK_EXAMINATION_DETAIL="pt.fup.task.examination.detail";//体检详情,历史体检点击详情title和url取值
    public static String PT_FUP_TASK_INDICATOR_DETAIL="pt.fup.task.indicator.detail";//指标详情
    public static String PT_COURSE_DETAIL="pt.course.detail";//推荐课程-详情
    /**
     * PT_IM_MSGONE, PT_COURSE_DOWNLOAD, PT_COURSE_JOIN, PT_FEE_PREPAY and PT_HEALTH_STEWARD_FIRST
     * have no map entry, so routing returns false for them.
     */
    public static String PT_IM_MSGONE="pt.im.msgOne";//单次随访
    public static String PT_COURSE_DOWNLOAD="pt.course.download";//下载
    public static String PT_COURSE_JOIN="pt.course.join";//课程-加入计划
    /**
     * The value is the bare upper-case identifier rather than a dotted rel, and it is not
     * registered in activityParams.
     */
    public static String PT_GO_TO_SUTTPRT="PT_GO_TO_SUTTPRT";//康复历程跳转到症状支持
    public static String PT_FEE_PREPAY="pt.fee.prePay";//预付费
    public static String PT_HEALTH_STEWARD_FIRST="pt.health.steward.first";//健康管家-随访页面第一条
    public static String PT_TEAM_DOCTORDETAIL4NATIVE="pt.team.doctorDetail4Native";//首页-小红点主治医生item
    public static String APP_PT_HTML5_FUP_DETAIL="app.pt.html5.fup.detail";//首页-小红点外链
    public static String PT_HEART_RATE_H5_DESC="pt.heart.rate.h5.desc";//心率外链
    public static String PT_HEART_RATE_TEST_HEART_RATE="pt.heart.rate.test.heartRate";//进入重新测量
    public static String PT_HEART_RATE_YESTERDAY_STATISTICS="pt.heart.rate.yesterday.statistics";//心率检测历史结果
    public static String PT_HEART_RATE_H5_SHOP="pt.heart.rate.h5.shop";//心率外链商城
    public static String PT_AMOUNT_WITHDRAW="pt.amount.withdraw";//提现
    /**
     * APP_BUYLINK and PT_HEART_RATE_TEST_HEART_RATE are not map keys, so a lookup with them yields
     * null.
     */
    public static String APP_BUYLINK="app.buyLink";//购买链接
    public static String SPORT_BASE_WEBVIEW ="sport.base.webView";// H5 七日康复计划页
    public static String SPORT_USER_AMOUNT_RECORDS="sport.user.amount.records";// NiiCash
    public static String SPORT_HEALTH_STEWARD_PERSONAL_TARGET_ENTER="sport.health.steward.personal.target.enter";// 健康管家
    public static String SPORT_USER_AMOUNT_WITHDRAW="sport.user.amount.withdraw";// 提现
    /**
     * Keyed by rel string, with values that are the Activity classes to launch. A rel that was
     * never put returns null from get. The static field initializers above run in text order
     * before the static block, so every key is already set when put is called.
     */
    static ArrayMap<String, Class<?>> activityParams = new ArrayMap<String, Class<?>>();
    static{
        // Many rels share one target class. The class alone does not show which rel opened it;
        // only the ActionDomain passed along carries the rel.
        activityParams.put(APP_HTML5_ADVERTISEMENT, WebDetailActivity.class);
        activityParams.put(API_DXW_SHOP_SUCCESSEXCHANGE, WebDetailActivity.class);
        activityParams.put(DR_BASE_WEBVIEW, WebDetailActivity.class);
        activityParams.put(API_HTML5_AD, WebDetailActivity.class);
        activityParams.put(API_HTML5_COUPONDETAIL, WebDetailActivity.class);
        activityParams.put(API_DXW_SHOP_COUPONDETAIL, WebDetailActivity.class);
        activityParams.put(API_DXW_MY_COUPONDETAIL, WebDetailActivity.class);
        activityParams.put(API_HTML5_DXWRULE, WebDetailActivity.class);
        activityParams.put(PT_HEART_RATE_H5_DESC, WebDetailActivity.class);
        activityParams.put(API_PROFILE_RECOMMEND, WebDetailActivity.class);

        // Both search rels open the same GetRecoverySearchActivity.
        activityParams.put(APP_PT_OPERATIONSEARCH, GetRecoverySearchActivity.class);
        activityParams.put(APP_PT_DIAGNOSESEARCH, GetRecoverySearchActivity.class);
        // These rels go to ExtWebDetailActivity, a different class from the WebDetailActivity
        // entries above.
        activityParams.put(APP_PT_HTML5,ExtWebDetailActivity.class);
        activityParams.put(APP_PT_TEST,ExtWebDetailActivity.class);

        activityParams.put(PT_PHYSICALSIGN_DETAIL, FilloutIMIndicatorAvtivity.class);
        //问卷、量表详情
        activityParams.put(PT_QUE_DETAI, HomeTestingActivity.class);
        activityParams.put(PT_SCALE_DETAIL, HomeTestingActivity.class);
        activityParams.put(PT_PHYSICALSIGN_DETAIL, FilloutIMIndicatorAvtivity.class);
        //绑定标签
        activityParams.put(PT_COURSE_TAG_BIND_PATIENT, PatientSelectTagActivity.class);
        //随访任务列表
        activityParams.put(PT_FUP_TASK_TOBEFILLED, UnfilledFollowUpListActivity.class);
        // Both follow-up rel values resolve to the same list screen, so either form found in
        // server data routes the same way.
        activityParams.put(OLD_PT_FUP_TASK_TOBEFILLED, UnfilledFollowUpListActivity.class);
        //所有课程列表
        activityParams.put(RelComm.ALL_COURSE, AddCourseActivity.class);
        //自助康复计划
        activityParams.put(PT_COURSE_QUES, SelfHelpRecoveryPlanHomeActivity.class);
        //推荐康复计划
        activityParams.put(PT_COURSE_RECOMMAND_BY_QUES, RecommandRecoveryCourseActivity.class);
        //我的康复历程
        activityParams.put(APP_PT_MYRECOVERYSTEP, RecoveryStepListActivity.class);
        //康复评估
        activityParams.put(APP_PT_TESTING, TestingListNewActivity.class);
        //跳转健康数据页 (首页-小红点小弹框-点击跳指标)
        activityParams.put(PT_FUP_TASK_INDICATOR_DETAIL, FilloutFollowUpIndicatorAvtivity.class);
        //跳转到我的医生列表（点加号）
        activityParams.put(APP_PT_SEARCHDOCTOR, AddDoctorActivity.class);
        //跳转体检详情页
        activityParams.put(PT_FUP_TASK_EXAMINATION_DETAIL, FupTaskDetailActivity.class);
        //跳转健康档案任务详情页
        activityParams.put(PT_HEALTHDATA_TASKDETAIL, FupTaskDetailActivity.class);
        //健康管家跳转到课程详情
        activityParams.put(PT_COURSE_DETAIL, RehealthyTrainingActivity.class);
        //跳转到商城
        activityParams.put(API_DXW_SHOP, DxwShopMallActivity.class);
        // 跳转到健康管家
        activityParams.put(SPORT_HEALTH_STEWARD_PERSONAL_TARGET_ENTER, HealthManagerActivity.class);
        //健康管家跳转到医生详情
        activityParams.put(PT_TEAM_DOCTORDETAIL4NATIVE, DoctorDetailActivity.class);
        //首页随访外链
        activityParams.put(APP_PT_HTML5_FUP_DETAIL, ExtWebDetailActivity.class);
        //心率检测历史结果
        activityParams.put(PT_HEART_RATE_YESTERDAY_STATISTICS, TestResultActivity.class);
        //心率外链商城
        activityParams.put(PT_HEART_RATE_H5_SHOP, ExtWebDetailActivity.class);
        //提现
        activityParams.put(PT_AMOUNT_WITHDRAW, CashOutActivity.class);
        // 我的医生
        activityParams.put(NEW_MY_DOCTOR, MyDoctorActivity.class);

        // 我的康复历程
        activityParams.put(NEW_RECOVERY_PLAN, MyRecoveryPlayActivity.class);
        
        // 七日康复计划页
        activityParams.put(SPORT_BASE_WEBVIEW, ExtWebDetailActivity.class);
        // 我的商城
        activityParams.put(RelComm.SPORT_SHOP, ExtWebDetailActivity.class);
        // NiiCash
        activityParams.put(SPORT_USER_AMOUNT_RECORDS, MyCashActivity.class);
        // 提现
        activityParams.put(SPORT_USER_AMOUNT_WITHDRAW, CashOutActivity.class);


    }

    /**
     * Returns false when actionDomain is null, its rel is null or empty according to
     * TextUtils.isEmpty, or the rel is not a map key. Otherwise it hands the class and the
     * ActionDomain to IntentTool.startActivity and returns true. For example, rel "api.dxw.shop"
     * opens DxwShopMallActivity and returns true, while "js.toast" finds null and returns false,
     * which lets a caller fall back to other handling.
     */
    public static boolean goActivityByAction(Context ct, ActionDomain actionDomain) {
        boolean bool = false;
        if (activityParams == null) {
            return bool;
        }
        if (actionDomain != null) {
            String rel = actionDomain.rel;
            if (!TextUtils.isEmpty(rel)) {
                Class<?> clazz = activityParams.get(rel);
                if (clazz != null) {
                    IntentTool.startActivity(ct, clazz, actionDomain);
                    // True means a start was requested through IntentTool. It says nothing about
                    // whether the screen actually appeared.
                    bool = true;
                }
            }
        }
        return bool;
    }

    /**
     * Uses the same lookup and the same false cases as the Context overload. It differs only in
     * taking an Activity and passing requestCode on to IntentTool.
     */
    public static boolean goActivityByAction(Activity ct, ActionDomain actionDomain, int requestCode) {
        boolean bool = false;
        if (activityParams == null) {
            return bool;
        }
        if (actionDomain != null) {
            String rel = actionDomain.rel;
            if (!TextUtils.isEmpty(rel)) {
                Class<?> clazz = activityParams.get(rel);
                if (clazz != null) {
                    IntentTool.startActivity(ct, clazz, actionDomain, requestCode);
                    bool = true;
                }
            }
        }
        return bool;
    }

    /**
     * Uses the same lookup and return rules as goActivityByAction, but launches through
     * IntentTool.startActivityByFlag. The flags it applies are set there, not here.
     */
    public static boolean goActivityByActionByFlag(Context ct, ActionDomain actionDomain) {
        boolean bool = false;
        if (activityParams == null) {
            return bool;
        }
        if (actionDomain != null) {
            String rel = actionDomain.rel;
            if (!TextUtils.isEmpty(rel)) {
                Class<?> clazz = activityParams.get(rel);
                if (clazz != null) {
                    IntentTool.startActivityByFlag(ct, clazz, actionDomain);
                    bool = true;
                }
            }
        }
        return bool;
    }

    /**
     * Builds the Intent itself so that caller-supplied extras ride along with the ActionDomain.
     * The return rules match goActivityByAction.
     */
    public static boolean goActivityByActionWithBundle(Context ct,
            ActionDomain actionData, Bundle extras) {
        boolean bool = false;
        if (activityParams == null) {
            return bool;
        }
        if (actionData != null) {
            String rel = actionData.rel;
            if (!TextUtils.isEmpty(rel)) {
                // A null extras is replaced by a new Bundle, so callers may pass null when they
                // have nothing extra to send.
                if(extras==null){
                    extras=new Bundle();
                }
                // This runs before the class lookup, so a caller's Bundle gains or overwrites the
                // CommUtil.EXTRA_ACTIONDOMAIN entry even when the rel is unregistered and false is
                // returned.
                extras.putSerializable(CommUtil.EXTRA_ACTIONDOMAIN, actionData);
                Class<?> clazz = activityParams.get(rel);
                if (clazz != null) {
                    Intent in = new Intent(ct, clazz);
                    // putExtras copies the Bundle's entries into the Intent, so later changes to
                    // extras do not reach this Intent.
                    in.putExtras(extras);
                    IntentTool.startActivity(ct, in);
                    bool = true;
                }
            }
        }
        return bool;
    }

    /**
     * Does a linear scan and returns the first element whose rel equals the given one, so with
     * duplicates the earliest entry wins. Returns null for an empty rel, a null or empty list, or
     * no match.
     */
    public static ActionDomain getLinkDomian(List<ActionDomain> links,
            String rel) {
        ActionDomain actionDomain = null;
        if (TextUtils.isEmpty(rel)) {
            return actionDomain;
        }
        if (links == null || links.size() <= 0) {
            return actionDomain;
        }

        for (ActionDomain tempLink : links) {
            // Null elements in the list are skipped rather than ending the search.
            if (tempLink == null)
                continue;

            // Calling equals on the rel argument, which was already checked as non-empty, means an
            // element whose rel is null simply fails to match.
            if (rel.equals(tempLink.rel)) {
                actionDomain = tempLink;
                break;
            }
        }
        return actionDomain;
    }

    /**
     * Reads the cached start-up JSON from SharedPreferences, with an empty-string default, and
     * parses it on every call. It then searches its actions list with getLinkDomian. Returns null
     * for an empty rel, or when the parse yields no domain or no data.
     */
    public static ActionDomain getTempActionDomian(String rel) {
        ActionDomain actionDomain = null;
        if (TextUtils.isEmpty(rel)) {
            return actionDomain;
        }
        HttpResultStartDomain startDomain = GsonUtil.toDomain(
                SharedPreferencesTool.getSharedPreferences(BaseApplication.getAppContext(),
                        PathUtil.SP_START_DOMAIN, ""), HttpResultStartDomain.class);
        // When both checks pass, the result is whatever getLinkDomian finds, which may still be
        // null if the cached actions lack this rel.
        if (startDomain != null && startDomain.data != null) {
            return getLinkDomian(startDomain.data.actions, rel);
        }
        return actionDomain;
    }

    /**
     * Does nothing when view or action is null, leaving any existing listener in place. Otherwise
     * it replaces the view's click listener.
     */
    public static void viewBindGoActivityWithUMen(final Context ct,final View view,final ActionDomain action,final String tag){
        if(view==null||action==null){
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is logged with tag before routing, so a click on an unregistered
                // rel is still counted even though goActivityByAction then starts nothing and its
                // false result is ignored.
                UMClickAgentUtil.UMClickEvent(ct, tag);
                RelUtil.goActivityByAction(ct, action);
            }
        });

    }

    /**
     * Parses the same cached start-up JSON as getTempActionDomian and returns its myCouponActions
     * list as parsed. That list may itself be null. Each call builds a fresh list from JSON, so
     * changes a caller makes to it do not affect later calls.
     */
    public static List<ActionDomain> getTempMyDxwActionDomians (){
        HttpResultStartDomain startDomain = GsonUtil.toDomain(
                SharedPreferencesTool.getSharedPreferences(BaseApplication.getAppContext(),
                        PathUtil.SP_START_DOMAIN, ""), HttpResultStartDomain.class);
        if (startDomain != null && startDomain.data != null) {
            return startDomain.data.myCouponActions;
        }
        // Reached when nothing parseable is cached or the parsed domain has no data, so callers
        // must handle a null result.
        return null;
    }



}
