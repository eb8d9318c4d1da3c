/*
 * Serializable question or notice item with display text, category, related ids, actions and share
 * data, plus a read flag that starts out false.
 */
package com.torsavel.postop.paitent.android.business.chat.domain;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;

import java.io.Serializable;

public class QuestionJsonDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isReaded = false;

    public String title;
    public String categoryName;
    public String content;
    public String sendAppType;
    public int category;
    /**
     * caseId, id and doctorId are boxed Long, so they can be null, which a primitive long could
     * not be, and unboxing a null one throws.
     */
    public Long caseId;
    public Long id;
    public Long doctorId;
    public String icon;
    public String ids;
    public ActionDomain action;
    public ActionDomain historyAction;
    public ShareDomain share;

    /**
     * Sets only the display fields and the read flag; caseId, id, doctorId, icon, ids, action,
     * historyAction and share stay null.
     */
    public QuestionJsonDomain(String title, String content, String categoryName, String sendAppType, int category, boolean isReaded) {
        this.title = title;
        this.content = content;
        this.categoryName = categoryName;
        this.sendAppType = sendAppType;
        this.category = category;
        this.isReaded = isReaded;
    }

    public QuestionJsonDomain() {
        super();
    }

}
