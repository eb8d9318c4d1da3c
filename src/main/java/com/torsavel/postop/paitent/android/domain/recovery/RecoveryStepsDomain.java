/*
 * Serializable, wide record combining identifiers, display strings, messages, tags, answer lists,
 * a GuidesDomain and two ActionDomain references.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.followup.GuidesDomain;
import com.torsavel.postop.paitent.android.domain.home.AnswerItemDomain;
import com.torsavel.postop.paitent.android.domain.home.CheckMessageInfoDomain;
import com.torsavel.postop.paitent.android.domain.home.TagDomain;

import java.io.Serializable;
import java.util.List;

public class RecoveryStepsDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String recordGuid;
    /**
     * category, followupItemType and feedbackLevel are boxed Integer and may be null, while
     * categoryType, taskStatus and messageCount are primitive ints defaulting to 0.
     */
    public Integer category;
    public long caseId;
    public String attendanceStatus;
    public boolean isEmpty;
    public String exactDate;
    public String instanceStatus;
    public String eventTimeDisplay;
    public List<CheckMessageInfoDomain> messages;
    /**
     * Held apart from messages, so nothing here keeps it equal to messages.size().
     */
    public int messageCount;
    public String displayMsg;
    public String patientName;
    public String operationName;
    public String patientAge;
    public String patientSex;

    public String patientPhoto;
    public String firstDiagnosis;
    public long teamId;
    public List<TagDomain> tags;
    public ActionDomain detailAction;
    public ActionDomain removeAction;
    public String categoryIndex;
    /**
     * answerList and feedbackItems share the element type AnswerItemDomain but are separate lists.
     */
    public List<AnswerItemDomain> answerList;
    public long feedbackTime;
    public int taskStatus;
    public Integer followupItemType;
    public long taskId;
    public int categoryType;

    public String title;
    public String taskComment;
    public Integer feedbackLevel;
    public String feedbackComment;
    public String replayComment;

    public GuidesDomain guide;
    public List<AnswerItemDomain> feedbackItems;

    public List<String> pictureList;
    public String summary;

    /**
     * Sets only isEmpty; the no-argument constructor leaves it false and every other field at its
     * default.
     */
    public RecoveryStepsDomain(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public RecoveryStepsDomain() {
    }
}
