/*
 * Message list entry with a source name, unread count, type, time text, latest content and an
 * image; the two string constants are the type values.
 */
package com.torsavel.postop.paitent.android.domain.msg;

import cn.quateza.patient.resource.domain.ImageDomain;

import java.io.Serializable;

/**
 * 消息列表
 */
public class NoticeDomain implements Serializable {


    private static final long serialVersionUID = 1L;
    /**
     * 类型——医生
     */
    public final static String NOTICE_TYPE_DOCTOR = "NOTICE_TYPE_DOCTOR";
    /**
     * msg_type is not set from these constants automatically; it keeps whatever string the caller
     * passes.
     */
    public final static String NOTICE_TYPE_NOTICE = "NOTICE_TYPE_NOTICE";

    /**
     * 消息列表的实体类
     *
     * @param name    消息来源名称
     * @param msg_num 消息数量
     * @param msg_type
     * @param msg_info
     */
    public NoticeDomain(String name, int msg_num, String msg_type, String time, String msg_info) {
        // The msg_info argument is stored in content, not in a field of that name.
        this.name = name;
        this.msg_num = msg_num;
        this.msg_type = msg_type;
        this.time = time;
        this.content = msg_info;
    }

    public NoticeDomain() {

    }

    public String name;//消息提供者名称
    public int msg_num;//未读消息数目
    public String msg_type;//消息类别
    public String time;//时间
    public String content;//最新一条消息
    public ImageDomain img;
}
