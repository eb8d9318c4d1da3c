/*
 * Serializable record for one hot dynamic: text or picture, reply count, like state, participant
 * avatar URLs, nested ReplyDomain replies, and the actions for replying and liking.
 */
package cn.quateza.patient.community.domain;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class HotDynamicDomain implements Serializable {

    public String id;//热门动态ID
    public String dynamicContent;//用户动态内容，若为空，则显示图片
    public String pictureUrl;//图片连接地址
    public int replyCount;//回复总数
    public boolean hasLiked;//true为已赞，false为未赞
    public ArrayList<String> answererPhotos;//参与讨论用户头像列表
    public ArrayList<ReplyDomain> replyDtos;//动态回复内容列表
    public ArrayList<ActionDomain> actions;//回复动态，点赞,取消点赞的对应action

}
