/*
 * Holds a list of user entries, each with description, id, name, photo and its own actions, plus
 * one nextAction kept apart from the per-user actions.
 */
package com.quateza.patient.domainlib.community;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.util.List;

public class BlurUserDomain {

    public ActionDomain nextAction;
    public List<Content> userInfoDtoList;

    public static class Content{
        public String description;
        public String userId;
        public String userName;
        public String photo;
        public List<ActionDomain> actions;
    }

}
