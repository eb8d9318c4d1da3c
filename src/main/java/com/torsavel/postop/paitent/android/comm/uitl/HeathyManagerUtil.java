/*
 * Holds shared string identifiers: dotted action names, nearly all under the "sport." prefix, plus
 * type tags for question, answer and attachment content kinds, and two direction tags.
 */
package com.torsavel.postop.paitent.android.comm.uitl;

public class HeathyManagerUtil {

    public static final String ACTION_HOME_PAGE = "sport.home";

    public static final String ACTION_QUIET_COURSE = "sport.course.quiet";

    public static final String ACTION_ASSESSMENT_HEARTRAT = "sport.personal.assessment.heartRate";

    public static final String ACTION_ASSESSMENT_SUGGEST = "sport.personal.assessment.suggest";

    public static final String ACTION_USER_PROFILE = "sport.user.profile";

    public static final String ACTION_CONNECT_DEVICE = "sport.user.blueTeeth";

    public static final String ACTION_SPORT_SHOP = "sport.base.webView.shop";

    public static final String ACTION_MRS_RESULT = "sport.mrs.user";

    public static final String  ACTION_TEST_HEART = "sport.user.heart.lung.test";

    public static final String ACTION_BODY_CHANGE = "sport.user.body.indicators";

    /**
     * This is an int, unlike every other action entry here. It sits beside the body-indicator
     * action string, but nothing in this class links the two.
     */
    public static final int ACTION_BODY_CHANGE_FLAG = 2;

    public static final String ACTION_SPORT_BEGIN = "sport.begin";

    public static final String ACTION_SUGGEST_VIDEOS = "sport.mrs.suggestion.videos";

    public static final String ACTION_FMS_TEST = "sport.mrs.test";

    /**
     * Starts with "sportData." rather than "sport.", so a prefix check for "sport." does not match
     * it.
     */
    public static final String ACTION_DATA_TWOWEEK = "sportData.twoWeek";

    public static final  String ACTION_15DAYS_STATISTIC = "sport.user.last.two.weeks.sport.statistic";


    // 问题&答案的类型
    /**
     * text             文本类型
     * image            图片类型
     * video            视频类型
     * animation        动画
     * image_text_link  混合链接类型(图片文字，点击要跳链接)
     * text_action      文字点击动作类型
     * text_data_action 文字数据数组动作类型，主要应用于bmi(体重指数修改)
     * text_addition    混合类型(带权限标识，混合文字，图片)
     * text_image_text  图文类型(文字图片文字一次显示)
     */

    public static final String ANSWER_TYPE_TEXT = "text";

    /**
     * Same value as ANSWER_TYPE_TEXT, so a "text" string matches both constants and the two cannot
     * be told apart by value.
     */
    public static final String QUESTION_TYPE_TEXT = "text";

    public static final String ADDITION_TYPE_IMAGE = "image";

    public static final String ADDITION_TYPE_VIDEO = "video";

    public static final String ADDITION_TYPE_LINK = "image_text_link";

    public static final String ADDITION_TYPE_TEXT_IMAGE_TEXT = "text_image_text";

    public static final String ANSWER_TYPE_ACTION = "text_action";

    public static final String QUESTION_TYPE_ACTION = "text_data_action";

    public static final String ANSWER_TYPE_ADDION = "text_addition";

    /**
     * Shares "text_addition" with ANSWER_TYPE_ADDION, so a value equal to one always equals the
     * other.
     */
    public static final String QUESTION_TYPE_ADDION = "text_addition";

    /**
     * "link" is distinct from ADDITION_TYPE_LINK, which is "image_text_link".
     */
    public static final String VALUE_TYPE_LINK = "link";

    /**
     * Not final, unlike the constants above, so any code can reassign it at runtime; the same
     * holds for TAG_IN and TAG_OUT.
     */
    public static String QUESTION_TYPE_ANIMATION = "animation";

    public static String TAG_IN = "in";

    public static String TAG_OUT = "out";

}
