/*
 * Collects ARouter path strings for screens across modules; callers such as RelComm pass them to
 * ARouter's build to open a screen. Each path starts with a slash and its first segment is
 * ARouter's group by default, so /app, /sport, /blur, /community, /login, /im and /common each
 * form one group. Several names match constants in RelComm, but here they hold routes, not rels. A
 * path must stay unique, since two targets declaring one path would collide in the route table.
 */
package cn.quateza.patient.commonlib.common;

/**
 * Description:路由list
 */
public class RouterList {
    public static final String WEB_FRAGMENT = "/common/webfragment";
    public static final String PHOTO_BROWSER = "/app/photobrowser";
    public static final String APP_VIDEO_PREVIEW = "/app/video_preview";
    public static final String COMMON_PHOTO_BROWSER = "/common/photo_browser";
    /**
     * Target of the sport.base.webView rel in RelComm's table, so this path must stay registered
     * on the web screen for that lookup to navigate.
     */
    public static final String APP_WEB = "/common/webactivity";
    public static final String APP_SPLASH="/app/splash";
    public static final String APP_SWITCH="/app/switch";
    public static final String APP_MAINTAB="/app/maintabactivity";
    public static final String APP_GROUPLIST="/app/grouplist";
    public static final String APP_GROUPDETAIL="/app/groupdetail";
    public static final String APP_NOTICELIST="/app/noticelist";
    public static final String APP_HOMETEST="/app/hometest";
    public static final String APP_HOMETRANSPARENT="/app/hometransparent";
    public static final String APP_EDIT_PROFILE="/app/profile_edit";
    public static final String IM_CHAT="/im/chatactivity";
    public static final String IM_CONVERSACTION="/im/conversationactivity";
    public static final String IM_FRAGMENT_CONVERSACTION="/im/conversationfragment";
    public static final String MY_DOCTOR="/app/doctor_activity";
    public static final String RECOMEND_COURSE="/app/recomend_course_activity";
    public static final String CHANGE_NAME="/app/changename";
    public static final String APP_HEALTH_HOME="/app/health_home";
    public static final String APP_HEALTH="/app/health";
    /**
     * Shared target of two rels in RelComm's table; changing it moves where both health manager
     * actions go.
     */
    public static final String ENTER_HEALTH_MANAGER="/app/manager";
    public static final String FILL_PROFILE="/app/fillProfile";
    /**
     * Sits in the login group; ARouter groups by the first path segment, not by the constant name.
     */
    public static final String ALTER_PHONE="/login/alterPhone";
    //登录相关页面
    public static final String LOGIN="/login/mainlogin";
    /**
     * Both login routes share the login group with ALTER_PHONE.
     */
    public static final String LOGIN_MOBILELOGIN ="/login/mobilelogin";
    public static final String SPORT_MAIN_FRAGMENT = "/sport/mainfragment";
    public static final String SPORT_LIMIT = "/sport/limit";
    public static final String SPORT_TESTVIDEO = "/sport/testvideo";
    public static final String SPORT_TESTERROR = "/sport/testerror";
    public static final String SPORT_TESTPREV = "/sport/testprev";
    public static final String SPORT_FMS_GUIDE = "/sport/fmsguide";
    public static final String SPORT_FMS_PRE = "/sport/fmspre";
    public static final String SPORT_FMS_TEST = "/sport/fms";
    public static final String SPORT_STYLE = "/sport/style";
    public static final String SPORT_REDPACKEGE = "/sport/redpackege";
    public static final String SPORT_REDPACKEGE_RESULT = "/sport/redpackegeresult";
    public static final String SPORT_SPORTING = "/sport/sportingactivity";
    public static final String SPORT_MYDEVICE= "/sport/mydeviceactivity";
    public static final String SPORT_LANDVIDEO = "/sport/landvideo";
    public static final String SPORT_VIDEO = "/sport/videotransparent";
    public static final String SPORT_SINGLE_VIDEO = "/sport/singlevideo";
    public static final String SPORT_COUNTDOWN="/sport/countdown";
    public static final String SPORT_RUNNING="/sport/running";
    public static final String SPORT_WARMUP_STRETCHING="/sport/warmupactivity";
    public static final String SPORT_SUPERNATANT="/sport/supernatant";
    public static final String MAP="/sport/map";
    public static final String BLUR_SPORT_STATISTICS="/blur/sportStatistic";
    public static final String BLUR_SPORT_STATISTICS_DETAILS="/blur/sportStatisticDetails";
    //上传身体状况
    public static final String BODY_INDICATOR_LIST ="/blur/bodylist";
    /**
     * Has three segments; the group is still the first one, blur, and the rest forms the path
     * inside it.
     */
    public static final String RECORD_BODY_DATA= "/blur/record_body_data/list";
    //编辑身体指标
    public static final String EDIT_BODY_INDICATOR ="/blur/indicator";
    //训练记录
    public static final String TRAINING_RECORD ="/blur/record";
    //评估
    public static final String EVALUATE ="/blur/evaluate";
    //提交身体数据
    public static final String SUBMIT_BODY_DATA ="/blur/record_body_data/submit";
    //排名
    public static final String RANKING ="/blur/ranking";
    /********************************************详询*****************************/
    //热点详情
    public static final String COMMUNITY_HOT_DETAIL = "/community/hot_detail";
    //主界面
    public static final String COMMUNITY_MAIN_FRAGMENT = "/community/main_fragment";
    //关注界面
    public static final String COMMUNITY_FOLLOWS_FRAGMENT = "/community/follows_fragment";
    //动态界面
    public static final String COMMUNITY_DYNAMIC_FRAGMENT = "/community/dynamic_fragment";
    //咨询界面
    public static final String COMMUNITY_INFORMATION_FRAGMENT = "/community/information_fragment";
    //发布动态
    public static final String COMMUNITY_PUBLISH_DYNAMIC = "/community/publish_dynamic";
    //动态详情
    public static final String COMMUNITY_DYNAMIC_DETAIL = "/community/dynamic_detail";
    //文章内容详情
    public static final String COMMUNITY_INFO_CONTENT_DETAIL = "/article/article_content_detail";
    /**
     * Community routes share the community group, except the article detail just above, which
     * lives under the article group.
     */
    public static final String COMMUNITY_DYNAMIC_CENTER = "/community/dynamic_center";
    //消息通知
    public static final String COMMUNITY_NOTICE_LIST= "/community/notice_list";

    /******************************************详询*********************************/
}
