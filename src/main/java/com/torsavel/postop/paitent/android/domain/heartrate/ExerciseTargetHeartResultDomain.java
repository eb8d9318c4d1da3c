/*
 * Serializable result holding TargetHeartDomain rows as an ArrayList and a nextAction
 * ActionDomain, the same shape as ExerciseRecordResultDomain.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class ExerciseTargetHeartResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<TargetHeartDomain> recordList;

    public ActionDomain nextAction;
}
