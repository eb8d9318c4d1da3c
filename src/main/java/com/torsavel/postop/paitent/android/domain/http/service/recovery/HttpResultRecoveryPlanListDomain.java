/*
 * Serializable response holder whose only data field, doctorList, carries a list of
 * RecoveryPlanDomain entries and may be null when absent.
 */
package com.torsavel.postop.paitent.android.domain.http.service.recovery;

import com.torsavel.postop.paitent.android.domain.recovery.RecoveryPlanDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultRecoveryPlanListDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public List<RecoveryPlanDomain> doctorList;

}
