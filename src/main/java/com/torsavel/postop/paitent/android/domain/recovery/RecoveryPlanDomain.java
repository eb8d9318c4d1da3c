/*
 * Serializable record of a DoctorDomain, a start time string and an ActionDomain, all null until
 * assigned.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.domain.profile.DoctorDomain;

import java.io.Serializable;

public class RecoveryPlanDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DoctorDomain doctor;
	public String fupStarttTime;
	public ActionDomain action;
}
