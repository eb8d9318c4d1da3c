/*
 * Carries a list of social user entries with page actions and a nextAction; each UserBehavior
 * pairs a user's name, photo and description with an attention flag, post image URLs and its own
 * actions.
 */
package com.quateza.patient.domainlib.community;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

public class FansAndFollowAndThumbDomain extends BaseDomain {

    public List<ActionDomain> actions;
    public ActionDomain nextAction;
    public List<UserBehavior> userBehaviorDtos;

    public static class UserBehavior {

        public String id;//社交对象Id
        public String userName;
        public String userPhoto;
        public String userDescription;
        /**
         * A primitive boolean, so an absent value reads as false.
         */
        public boolean attentionStatus;
        public List<String> images;//帖子
        public List<ActionDomain> actions;
    }
}
