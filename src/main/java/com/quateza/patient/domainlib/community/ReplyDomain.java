/*
 * One reply on a post: author photo and name, id, content, reply time as a long and as display
 * text, the replied-to content and name, one action, an int delete flag and an action list.
 */
package com.quateza.patient.domainlib.community;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class ReplyDomain implements Serializable{
    public String userPhoto;
    public String userName;
    public String id;
    public String content;
    public long replyTime;
    public String replyTimeDisplay;
    public String targetContent;
    public String targetName;
    public ActionDomain action;
    public  int isDelete;
    public ArrayList<ActionDomain> actions;

}
