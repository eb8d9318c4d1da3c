package com.quateza.patient.imchat;

import com.quateza.patient.domainlib.other.SukangAssistantDomain;

/**
 * 聊天相关常量
 */

public class ChatConstant {
    public static final int GROUP_TYPE_MORETOMORE = 0;//医生姐和助手
    public static final int GROUP_TYPE_ONETOMORE = 1;//预留
    public static final int GROUP_TYPE_ONETOONE = 2;//医生（自己）
    /**
     * Plain display tags; each card tag below has an escaped _REGULAR twin for matching.
     */
    public static final String MSG_TYPE_TEXT = "[文本]";//文本tag
    public static final String MSG_TYPE_IMAGE = "[图片]";//图片tag
    public static final String MSG_TYPE_VOICE = "[语音]";//语音tag
    public static final String MSGTYPERECOMMEND = "[健康推荐]";//健康推荐/动作 Tag
    public static final String MSGTYPEKNOWLEDGE = "[患教资料]";//健康资料 Tag
    public static final String MSGTYPELABELSTKEY = "[量表]";//量表 Tag
    public static final String MSGTYPEQUESTIONTKEY = "[问卷]";//问卷 Tag
    public static final String MSGTYPEKEY = "[关键指标]";//关键指标 Tag
    public static final String MSGTYPEGIFTKEY = "[礼物]";//礼物 Tag
    public static final String MSGTYPECOURSE = "[课程]";//课程 Tag
    public static final String SYS_INFO = "sys_info";//系统消息活动访问Key值

    /**
     * Escaped twins of the tags above, for regex use; the brackets must stay escaped or they
     * become a character class.
     */
    public static final String MSGTYPERECOMMEND_REGULAR = "\\[健康推荐\\]";//健康推荐/动作 Tag 正则匹配
    public static final String MSGTYPEKNOWLEDGE_REGULAR = "\\[患教资料\\]";//健康资料 Tag 正则匹配
    public static final String MSGTYPELABELSTKEY_REGULAR = "\\[量表\\]";//量表 Tag 正则匹配
    public static final String MSGTYPEQUESTIONTKEY_REGULAR = "\\[问卷\\]";//问卷 Tag 正则匹配
    public static final String MSGTYPEKEY_REGULAR = "\\[关键指标\\]";//关键指标 Tag 正则匹配
    public static final String MSGTYPEGIFTKEY_REGULAR = "\\[礼物\\]";//礼物 Tag 正则匹配
    public static final String MSGTYPECOURSE_REGULAR = "\\[课程\\]";//课程 Tag 正则匹配
    public static final String MSGTYPECUSTOMMSG = "[customMsg]";//自定义消息专用，不要随意使用

    /**
     * Card style chosen per tag; recommend and knowledge share style 4.
     */
    public static final int MSGTYPERECOMMEND_CATEGORY = 4;//展示卡片的样式
    public static final int MSGTYPEKNOWLEDGE_CATEGORY = 4;//展示卡片的样式
    public static final int MSGTYPELABELSTKEY_CATEGORY = 2;//展示卡片的样式
    public static final int MSGTYPEQUESTIONTKEY_CATEGORY = 1;//展示卡片的样式
    public static final int MSGTYPEKEY_CATEGORY = 3;//展示卡片的样式
    public static final int MSGTYPECOURSE_CATEGORY = 5;//展示卡片的样式
    public static final int MESSAGE_TYPE_GIFT = 8;

    public static final String WORKSPACE="workspace";
    public static final String SUPPORT="support";
    public static final String GROUP_PRIVATE_TAG="@priategroup.com";//group标识
    /**
     * Mutable static shared across the app; null until something assigns it.
     */
    public static SukangAssistantDomain suKang=null;
}
