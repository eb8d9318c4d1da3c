/*
 * Holds the rel strings that name server actions and links, plus a small table that turns a rel
 * into an ARouter screen path. goActivityByAction looks up an ActionDomain's rel in that table
 * and, on a hit, navigates to the mapped route carrying the whole action. getLinkDomian picks one
 * action out of a list by its rel. The table is filled once in the static initialiser, so
 * goActivityByAction can open only the rels placed there.
 */
package cn.quateza.patient.commonlib.common;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Iterator;
import java.util.List;

/**
 * Description: 用户action，rel 接口等
 */
public class RelComm {
    /**
     * Rels are compared with equals against ActionDomain.rel, so spelling and case must match
     * exactly; this one maps to the web screen route in the static table.
     */
    public static String SPORT_BASE_WEBVIEW="sport.base.webView";
    public static String PT_GO_TO_SUTTPRT="PT_GO_TO_SUTTPRT";
    public static String SYS_GETTOKEN = "sys.getToken";
    public static String APP_HTML5_ADVERTISEMENT = "app.html5.advertisement";
    public static String APP_U_GETUSER = "app.u.getInfo";
    public static String SPORT_HEALTH_STEWARD_RECIPE_ENTER = "sport.health.steward.recipe.enter";
    public static String SYS_U_LOGIN = "sport.user.mobile.login";
    /**
     * Holds the same text as SPORT_SHARE, so a rel lookup cannot tell the two constants apart.
     */
    public static String SYS_SHARE="sport.share";
    public static String THIRD_LOGIN="sport.user.wechat.login";
    public static String RAND_CODE="sport.user.randcode";
    public static final String UPLOAD_USER_INFO = "sport.user.update.info";
    public static final String UPLOAD_HEAD_IMAGE ="sport.user.upload.head";
    public static final String PT_SCALEORQUE_DETAIL ="app.pt.scaleOrque.detail" ;
    public static final String PT_COURSE_DETAIL ="pt.course.detail" ;
    public static String PERSON_EVALUATE ="sport.personal.assessment" ;
    /**
     * Mapped in the static table to the health manager route.
     */
    public static final String ENTER_HEALTH_MANAGER ="sport.health.steward.enter" ;
    //用户目标管理表记入口
    public static final String USER_TARGET_ENTER_HEALTH_MANAGER ="sport.health.steward.personal.target.enter";
    public static String BODY_EVALUATE ="sport.personal.physical.change" ;
    public static String SPORT_RIST_EVALUATE ="sport.mrs.user" ;
    /**
     * FMS test answers upload, a link of the FMS test answer.
     */
    public static String FMS_UPDATE ="sport.mrs.update" ;
    public static final String SPORT_PERSONAL_PLAN ="sport.personal.plan" ;
    public static String SPORT_SHARE="sport.share" ;
    public static String SPORT_RANKING_TODAY="sport.ranking.today" ;
    public static final String SPORT_RANKING_TOTAL ="sport.ranking.total" ;
    public static final String SPORT_STATISTICS_DAY ="sport.user.sport.records.statistic.by.day" ;
    public static String SPORT_FREESTYLE_DATA_UPLOAD ="sport.freestyle.data.upload" ;
    public static String SPORT_COURSE_DATA_UPLOAD ="sport.course.heart.rate.record" ;
    public static String SPORT_HEART_LUNG_TEST ="sport.user.heart.lung.test" ;
    public static final String SPORT_RECORD ="sport.user.sport.records" ;
    public static String SPORT_STEP_EXPERIMENT_DATA_UPLOAD_HIGHLEG ="sport.step.experiment.data.upload.highLeg" ;
    /**
     * Same value as NEW_RECOVERY_PLAN below; either constant finds the same action.
     */
    public static String SPORT_USER_RECOVERY_PLAN ="sport.user.recovery.plan" ;
    public static String APP_IM_ERROR ="app.im.error" ;
    public static String SPORT_HELP_CENTER ="sport.h5.help.center" ;
    public static String LOGOUT ="sport.user.logout" ;
    public static final String COMMUNITY_DYNAMIC_LIKE="community.dynamic.like" ;
    public static final String COMMUNITY_DYNAMIC_REPLY="community.dynamic.reply" ;
    public static final String COMMUNITY_HOME_INFORMATION="community.home.information" ;
    public static final String COMMUNITY_HOME_DYNAMIC="community.home.dynamic" ;
    public static final String COMMUNITY_HOME_FOLLOW="community.home.attention" ;
    public static final String COMMUNITY_DYNAMIC="community.dynamic" ;
    public static final String COMMUNITY_DYNAMIC_DELETE="community.dynamic.delete" ;
    public static final String COMMUNITY_DYNAMIC_DETAIL="community.dynamic.detail" ;
    public static final String COMMUNITY_LIKE_ME="community.like.me" ;
    public static final String COMMUNITY_MY_FANS="community.my.fans" ;
    public static final String COMMUNITY_USER_ATTENTION="community.user.attention" ;
    public static final String COMMUNITY_SEARCH_USER="community.search.user" ;
    public static final String COMMUNITY_USER_HOME="community.user.home" ;
    public static final String COMMUNITY_UPLOAD_DYNAMIC_PICTURE="community.upload.dynamic.picture" ;
    public static final String COMMUNITY_MY_DYNAMIC="community.my.dynamic" ;
    public static final String COMMUNITY_MESSAGE_ALL_CENTER="community.message.all.center" ;
    public static final String COMMUNITY_LIKE_ME_USER="community.like.dynamic" ;
    public static final String COMMUNITY_ADD_FRIEND="community.add.friend" ;
    public static final String UPDATE_ATTENTION_STATE="update.attention.state" ;
    public static final String COMMUNITY_MESSAGE_CENTER="community.message.center" ;
    public static final String PORTAL_NOTICE_IGNORE="portal.notice.ignore" ;
    public static String SPORT_HAS_SPORT_RECORD="sport.has.sport.record" ;
    public static String SPORT_INTRODUCE="sport.h5.heart.rate.introduce" ;
    public static String APP_FULI="sport.h5.welfare.center" ;
    /**个人信息**/
    public static String USER_INFO="sport.user.profile" ;
    /**运动商城**/
    public static String SPORT_SHOP = "sport.shop.webView";
    public static String SPORT_DEVICE_SHOP = "sport.shop.equipments.webView";
    public static String SPORT_BREAKFAST_SHOP="breakfast.shop.web";
    /**我的课程**/
    public static String MY_COURSE="sport.user.courses" ;
    /**全部课程**/
    public static String ALL_COURSE="sport.course.all" ;
    /**代金券地址**/
    public static String APP_REDBAGLINK="app.redBagLink" ;
    /**更新手机号**/
    public static final String ALTER_PHONE="sport.user.update.connect.mobile" ;
        /*
    修改个人简介
     */
    public static final String UPDATE_USER_DESCRIPTION="update.user.description";
    //上传身体状况
    public static final String BODY_INDICATOR_LIST ="sport.user.body.indicators";
    //编辑身体指标
    public static final String EDIT_BODY_INDICATOR ="sport.user.body.record.indicator";

    /**
     * 身份购买预付
     */
    public static String SPORT_FEE_BALANCEPAY = "sport.fee.balancePay";
    /**
     * 康复计划预付
     */
    public static String FUP_TASK_DETAIL = "fup.task.detail";
    /**
     * 我的查房
     */
    public static String CHAT_GROUP_ENTER = "chat.group.enter";



    /**
     * 新版康复计划
     */
    public static String NEW_RECOVERY_PLAN = "sport.user.recovery.plan";

    /**设备保存成功跳转到健康管理-康复计划页面的action**/
    public static String SPORT_HEALTH_STEWARD_MRS_ENTER = "sport.health.steward.mrs.enter";


    public static String SPORT_TODAY_GOAL_DETAIL = "sport.today.goal.detail";

    /**
     * Lookup from rel to ARouter path, written only by the static block below; ArrayMap keeps so
     * few entries compact.
     */
    static ArrayMap<String, String> activityParams = null;

    static{
        activityParams = new ArrayMap<>();
        activityParams.put(ENTER_HEALTH_MANAGER, RouterList.ENTER_HEALTH_MANAGER);
        // Two rels share one route here: both open the same screen, which receives the
        // ActionDomain whose rel still differs.
        activityParams.put(SPORT_HEALTH_STEWARD_MRS_ENTER, RouterList.ENTER_HEALTH_MANAGER);

        activityParams.put(RelComm.SPORT_BASE_WEBVIEW, RouterList.APP_WEB);

    }

    /**
     * Returns true only when the action's rel has a non-empty route in the table and navigation
     * was issued; false for a null action, a null or empty rel, or an unknown rel, leaving the
     * caller to handle it another way. For rel sport.base.webView the lookup yields
     * /common/webactivity and the action travels as a Serializable extra.
     */
    public static boolean goActivityByAction(Context ct, ActionDomain actionDomain){
        boolean result = false;
        if(activityParams != null && actionDomain != null){
            String rel = actionDomain.rel;
            if(!TextUtils.isEmpty(rel)){
                String router = activityParams.get(rel);
                if(!TextUtils.isEmpty(router)){
                    // The receiving screen must read the action under the key EXTRA_ACTIONDOMAIN.
                    ARouter.getInstance().build(router)
                            .withSerializable("EXTRA_ACTIONDOMAIN", actionDomain)
                            .navigation(ct);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 通过action得到一个action
     * @param rel
     * @return
     */
    public static ActionDomain getLinkDomian(List<ActionDomain> actionDomains, String rel){

        // A null or empty rel returns null before the list is touched.
        if(TextUtils.isEmpty(rel)){
            return null;
        }
        if(actionDomains != null &&actionDomains.size()>0){
            Iterator<ActionDomain> iterator = actionDomains.iterator();
            while (iterator.hasNext()) {
                // Null entries are skipped, and the loop returns the first action whose rel equals
                // the argument; with [null, {rel:a}, {rel:b}, {rel:b}] and rel b, the third
                // element comes back.
                ActionDomain domian = iterator.next();
                if(domian == null){
                    continue;
                }
                if (rel.equals(domian.rel)) {
                    return domian;
                }
            }
        }
        // Null for a null or empty list, or when no entry matches.
        return null;
    }

}
