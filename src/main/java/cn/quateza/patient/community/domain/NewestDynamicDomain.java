/*
 * Serializable record for one dynamic in the newest feed: text or picture, reply and like counts,
 * creation time as a timestamp and as display text, author name and photo, actions and nested
 * replies.
 */
package cn.quateza.patient.community.domain;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class NewestDynamicDomain implements Serializable {//用户动态
    public String id;//用户动态ID
    public String dynamicContent;//用户动态内容，若为空，则显示图片
    public String pictureUrl;//图片连接地址
    public int replyCount;//回复总数
    public int likeCount;// 点赞数
    public long createdTime;//发表时间/时间戳
    public String createdTimeDisplay;//发表时间，文本格式
    public boolean hasLiked;//true为已赞，false为未赞
    public String userName;//用户昵称，可能为空
    public String userPhoto;//用户头像链接，可能不返回
    public ArrayList<ActionDomain> actions;//回复动态，点赞,取消点赞的对应action
    public ArrayList<ReplyDomain> replyDtos;//动态回复内容列表

}
