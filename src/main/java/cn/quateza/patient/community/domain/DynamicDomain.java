/*
 * Serializable holder for one community feed response: hot and newest dynamic lists, action
 * entries and a single nextAction.
 */
package cn.quateza.patient.community.domain;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicDomain implements Serializable {
    public ArrayList<HotDynamicDomain> communityHotDynamics;//热门动态
    public ArrayList<NewestDynamicDomain> communityNewestDynamics;//最新动态
    public ArrayList<ActionDomain> actions;
    public ActionDomain nextAction;
}
