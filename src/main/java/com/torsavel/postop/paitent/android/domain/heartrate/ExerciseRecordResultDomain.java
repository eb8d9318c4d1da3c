/*
 * Serializable result that bundles user info, a list of ExerciseRecordDomain rows and a nextAction
 * ActionDomain.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.UserDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class ExerciseRecordResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public UserDomain userInfo;

    /**
     * Declared as ArrayList rather than List, so the concrete list type is fixed.
     */
    public ArrayList<ExerciseRecordDomain> recordList;

    public ActionDomain nextAction;
}
