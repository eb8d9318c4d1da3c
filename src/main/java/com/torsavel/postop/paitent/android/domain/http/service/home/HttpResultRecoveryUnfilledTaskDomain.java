/*
 * Plain holder that pairs a RecoveryEmptyDomain course with a CheckDomain task list and a
 * DoctorInfDomain. It has no base class other than Object and no declared serialVersionUID.
 */
package com.torsavel.postop.paitent.android.domain.http.service.home;

import com.quateza.patient.domainlib.followup.CheckDomain;
import com.torsavel.postop.paitent.android.domain.home.DoctorInfDomain;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryEmptyDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultRecoveryUnfilledTaskDomain implements Serializable {
    public RecoveryEmptyDomain course;
    public List<CheckDomain> tasks;
    public DoctorInfDomain fup;
}
