/*
 * Declares the string keys for push-message kinds, each with a Chinese note on its meaning. The
 * fields in the upper groups are mutable statics whose values match their own names. The last
 * group is final, and most of its values are numeric codes held as strings.
 */
package com.torsavel.postop.paitent.android.comm.message;

public class PushMessage {

    /**
     * These fields are not final, so any code may reassign them. A comparison reads whatever value
     * the field holds at that moment.
     */
    public static String FollowupCreated = "FollowupCreated";//立即随访通知
    public static String TaskRemind = "TaskRemind";//待随访通知提醒
    public static String DoctorReceivePatient = "DoctorReceivePatient";//被医生添加

    public static String DoctorViewFupTask = "DoctorViewFupTask";//医生查看随访任务
    public static String DoctorReplyFupTask = "DoctorReplyFupTask";//医生回复随访任务
    public static String DoctorStartedFollowup = "DoctorStartedFollowup";//医生CDSS确认推送

    public static String ConsumeCoupon = "ConsumeCoupon";//医生核销服务
    public static String PatientJoinIMGroup ="PatientJoinIMGroup"; //医生拉取进会诊组
    public static String RemoveFromTeam = "RemoveFromTeam";//删除团队
    public static String FollowupModified = "FollowupModified";//计划修改

    public static String ImTask = "ImTask";//立即随访任务
    public static String FupTask = "FupTask";//待随访任务★

    public static String PatientRecord = "PatientRecord";//打开病历
    public static String PatientTodoList = "PatientTodoList";//打开待办列表

    public static String DoctorCard = "DoctorCard";//打开医生名片
    public static String FeedbackSurvey = "FeedbackSurvey";//随访汇总
    public static String RecoverPlan = "RecoverPlan";//康复计划


    /**
     * These codes are strings, so compare them with equals. DOCTORINVIST and DoctorInvitePatient
     * carry the same note: one is a numeric code and the other is a name.
     */
    public static final String DOCTORINVIST = "3";//医生邀请消息
    public static final String DoctorInvitePatient = "DoctorInvitePatient";//医生邀请消息
    public static final String AGREEAPPLY = "10";//同意申请
    public static final String REFUSEAPPLY = "11";//拒绝申请
    public static final String IMMESSAGE = "18";//IM消息
    public static final String INSTANTMESSAGE = "19";//即时消息
    public static final String SOCIALMESSAGE = "SocialMessage";//承接其它消息
    public static final String WEBURL = "32";//webview
    public static final String ANNIVERSARYNOTICE = "33";//纪念日通知
}
