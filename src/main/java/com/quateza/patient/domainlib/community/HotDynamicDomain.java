/*
 * Serializable summary of one hot post: picture, text, reply count with replier photos and the
 * reply list, actions, an int deletion marker and a liked flag.
 */
package com.quateza.patient.domainlib.community;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class HotDynamicDomain implements Serializable {
    public  String id;
    public String pictureUrl;
    public String dynamicContent;
    public int replyCount;
    public ArrayList<String> answererPhotos;
    public ArrayList<ActionDomain> actions;
    public int isDelete;
    public ArrayList<ReplyDomain> replyDtos;
    public boolean hasLiked;    // 是否点过赞
}
