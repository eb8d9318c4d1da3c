/*
 * Serializable record of id, title, type, event and nextItemId strings, plus lists of
 * ActionDomain, course ids and hrefs; ManagerQuestionDomain.items holds these.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class ManagerAnswerDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<ActionDomain> actions;
    public ArrayList<Long> courseIds;
    public String event;
    public ArrayList<String> hrefs;
    public String id;
    public String nextItemId;
    public String title;
    public String type;

}
