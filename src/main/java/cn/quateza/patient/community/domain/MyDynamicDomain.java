/*
 * Serializable holder for one user's dynamics, reusing NewestDynamicDomain items, plus actions and
 * a nextAction.
 */
package cn.quateza.patient.community.domain;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class MyDynamicDomain implements Serializable {
    public ArrayList<NewestDynamicDomain> userDynamics;//用户动态
    public ArrayList<ActionDomain> actions;
    public ActionDomain nextAction;
}
