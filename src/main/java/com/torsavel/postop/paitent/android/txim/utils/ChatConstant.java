/*
 * Holds shared constants for the chat module: group type codes, bracketed tags that stand in for
 * non-text messages, and regex-escaped forms of those tags. suKang is the only non-final field and
 * starts out null.
 */
package com.torsavel.postop.paitent.android.txim.utils;

import com.torsavel.postop.paitent.android.domain.http.service.home.SukangAssistantDomain;

public class ChatConstant {

    /**
     * 群组类型 多人交流类型
     */
    public static final int GROUP_TYPE_MORETOMORE = 0;
    /**
     * 群组类型 一对多人类型
     */
    public static final int GROUP_TYPE_ONETOMORE = 1;
    /**
     * 群组类型 助手模式
     */
    public static final int GROUP_TYPE_SUPPORT = 2;


    public static final String WORKSPACE = "workspace";
    public static final String SUPPORT = "support";
    public static final String SYS_INFO = "sys_info";

    /**
     * Not final and null until assigned at run time, so readers must handle null.
     */
    public static SukangAssistantDomain suKang = null;

    public static final String GROUP_PRIVATE_TAG = "@priategroup.com";

    public static final int MESSAGE_TYPE_GIFT = 8;

    public static final String MSGTYPEQUESTIONTKEY = "[问卷]";
    /**
     * Each _REGULAR string is the tag above it with the square brackets escaped. This lets it go
     * to replaceAll or split as a literal match; the plain form would be read as a character
     * class.
     */
    public static final String MSGTYPEQUESTIONTKEY_REGULAR = "\\[问卷\\]";
    public static final String MSGTYPELABELSTKEY = "[量表]";
    public static final String MSGTYPELABELSTKEY_REGULAR = "\\[量表\\]";
    public static final String MSGTYPEGIFTKEY = "[礼物]";
    public static final String MSGTYPEGIFTKEY_REGULAR = "\\[礼物\\]";
    public static final String MSGTYPEKEY = "[关键指标]";
    public static final String MSGTYPEKEY_REGULAR = "\\[关键指标\\]";
    public static final String MSGTYPECOURSE = "[课程]";
    public static final String MSGTYPECOURSE_REGULAR = "\\[课程\\]";
    public static final String MSGTYPEKNOWLEDGE = "[患教资料]";
    public static final String MSGTYPEKNOWLEDGE_REGULAR = "\\[患教资料\\]";

    public static final String MSGTYPECUSTOMMSG = "[customMsg]";//自定义消息

    public static final String MSG_TYPE_VOICE = "[语音]";
    public static final String MSG_TYPE_TEXT = "[文本]";
    public static final String MSG_TYPE_IMAGE = "[图片]";

}
