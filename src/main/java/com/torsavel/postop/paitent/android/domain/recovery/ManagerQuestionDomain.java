/*
 * Serializable record whose items list holds ManagerAnswerDomain objects; both types carry id and
 * nextItemId strings plus lists of ActionDomain and hrefs.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class ManagerQuestionDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<ActionDomain> actions;
    public String animation;
    /**
     * answerId and healthStewardFlowId exist here but not in ManagerAnswerDomain.
     */
    public String answerId;
    public String event;
    public String healthStewardFlowId;
    public ArrayList<String> hrefs;
    public String id;
    public ArrayList<ManagerAnswerDomain> items;
    public String nextItemId;
    public String tag;
    public String title;
    public String type;

}
