/*
 * Serializable record linking a DoctorDomain with a custom flag, a start time string, an href, an
 * integer status and an ActionDomain; ChufangDomain holds one in fupDoctorPlanDto.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.domain.profile.DoctorDomain;

import java.io.Serializable;

public class ChufangDoctorDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DoctorDomain doctor;
	public boolean isCustom;
	public String fupStartTime;
	public String href;
	public int instanceStatus;
	public ActionDomain action;
}
