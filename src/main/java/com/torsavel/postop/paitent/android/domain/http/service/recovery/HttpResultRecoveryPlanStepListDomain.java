/*
 * Serializable response holder that groups a list of RecoveryStepsDomain entries with a case id
 * and optional emergency, empty-state, free question and action objects. Every field is public and
 * none is checked here, so any of them may be null.
 */
package com.torsavel.postop.paitent.android.domain.http.service.recovery;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.domain.recovery.EmergencyDomain;
import com.torsavel.postop.paitent.android.domain.recovery.FreeAskQuestionDomain;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryEmptyDomain;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryStepsDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultRecoveryPlanStepListDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<RecoveryStepsDomain> recoveryCourseList;
    public String caseId;
    public EmergencyDomain emergency;
    public RecoveryEmptyDomain emptyInfo;
    /**
     * nextAction holds one action on its own, apart from the actions list below.
     */
    public ActionDomain nextAction;
    public FreeAskQuestionDomain freeAskQuestion;
    public List<ActionDomain> actions;

}
