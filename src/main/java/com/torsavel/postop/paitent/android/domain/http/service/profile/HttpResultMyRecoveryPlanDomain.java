/*
 * Models a reply whose data pairs one DoctorDomain with a list of ActionDomain and an ArrayList of
 * RecoveryDetailInfoDomain, beside the fields HttpResultDomain declares.
 */
package com.torsavel.postop.paitent.android.domain.http.service.profile;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.domain.profile.DoctorDomain;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryDetailInfoDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HttpResultMyRecoveryPlanDomain extends HttpResultDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public DataDomain data;
	
	public class DataDomain implements Serializable{
		
		private static final long serialVersionUID = 1L;

		public DoctorDomain doctor;
		
		public List<ActionDomain> actions;
		
		/**
		 * Declared as the concrete ArrayList type, so it can be passed where an ArrayList is
		 * required without copying.
		 */
		public ArrayList<RecoveryDetailInfoDomain> doctorList;
	}
}
