/*
 * Serializable record in which isCustom and instanceStatus are boxed, so each can be null and
 * unboxing then throws NullPointerException; it also holds a DoctorDomain and an ActionDomain.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.domain.profile.DoctorDomain;

import java.io.Serializable;

public class RecoveryDetailInfoDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public Boolean isCustom;
	public DoctorDomain doctor;
	public Integer instanceStatus;
	public String fupStartTime;
	public ActionDomain action;
}
