/*
 * Holds a list of notice messages with a screen-level action and a nextAction; each MessageDomain
 * pairs content and reply time, both raw and display, with source id and image, sender name and
 * photo, and its own action.
 */
package com.quateza.patient.domainlib.community;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeMessageDomain implements Serializable {
    public ArrayList<MessageDomain> messageDtos;
    public ActionDomain action;
    public ActionDomain nextAction;

    /**
     * A non-static inner class, so an instance can only be created through an enclosing
     * NoticeMessageDomain.
     */
    public  class MessageDomain implements Serializable{

        public String content;
        public String replyTime;
        public String tagId;
        public String srcId;
        public String srcImage;
        public String userName;
        public String userImage;
        public String replyTimeDisplay;
        public ActionDomain action;

    }
}
