/*
 * Carries page actions and a nextAction, the user's profile counts and follow state in UserInfo,
 * the user's posts as NewestDynamicDomain items with a separate count, and exercise figures in
 * SportStatistic.
 */
package com.quateza.patient.domainlib.community;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.ArrayList;

/**
 * 该类用于个人动态首页
 */

public class UserDynamicHomeDomain extends BaseDomain {

    public ArrayList<ActionDomain> actions;
    public ActionDomain nextAction;
    public UserInfo userInfo;
    public ArrayList<NewestDynamicDomain> userDynamics;

    /**
     * Stored on its own; nothing here keeps it equal to userDynamics.size().
     */
    public int dynamicCount;

    /**
     * UserInfo and SportStatistic are non-static inner classes, so each instance is bound to an
     * enclosing UserDynamicHomeDomain.
     */
    public class  UserInfo extends BaseDomain {
        public int attentionCount;
        public int userId;
        public String description;
        public int fansCount;
        public int likeCount;
        public boolean attentionStatus;
        public String photo;
        public String userName;
        public int sex;
    }

    public SportStatistic sportStatisticInfo;

    public class SportStatistic extends BaseDomain{
        public int validSportMinutes;
        public String currentDegree;        // 当前等级描述
        public String currentDegreePicture; // 等级图标
        public int validSportDays;          // 有效运动天数
    }

}
