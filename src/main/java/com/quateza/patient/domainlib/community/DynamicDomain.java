/*
 * Gathers one feed screen's data: a header image and tip text, separate hot and newest post lists,
 * a single nextAction and a list of actions.
 */
package com.quateza.patient.domainlib.community;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicDomain  implements Serializable {

    public String headImage;
    public String tipContent;
    public ArrayList<HotDynamicDomain> communityHotDynamics;
    public ArrayList<NewestDynamicDomain> communityNewestDynamics;
    public ActionDomain nextAction;

    public ArrayList<ActionDomain> actions;
}
