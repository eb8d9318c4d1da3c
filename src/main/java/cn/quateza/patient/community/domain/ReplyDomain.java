/*
 * Serializable record for one reply: id, text, timestamp with its display string, and the
 * replier's name and photo.
 */
package cn.quateza.patient.community.domain;

import java.io.Serializable;

public class ReplyDomain implements Serializable {
    public String id;// 回复ID
    public String content;// 回复内容
    public long replyTime;// 回复时间
    public String replyTimeDisplay;// 回复时间显示格式
    public String userName;// 用户姓名
    public String userPhoto;// 用户头像链接

}
