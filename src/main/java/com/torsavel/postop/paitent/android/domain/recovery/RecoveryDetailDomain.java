/*
 * Serializable record of case identifiers, text fields, a RecoveryTemplateDomain and timing
 * values.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import java.io.Serializable;

public class RecoveryDetailDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public long caseId;
	public boolean isCustom;
	public long id;
	public String doctorName;
	public String diagnosis;
	public String operation;
	public RecoveryTemplateDomain template;
	public int instanceStatus;
	/**
	 * Boxed, so it can be null, unlike operationDate, a primitive long defaulting to 0.
	 */
	public Long effectTime;
	public long operationDate;
	public String diagnosisId;
	public String operationId;
	public String info;

	/**
	 * Sets only caseId, and isCustom from the second argument; everything else keeps Java
	 * defaults.
	 */
	public RecoveryDetailDomain(long caseId, boolean isCusTong) {
		this.caseId = caseId;
		this.isCustom = isCusTong;
	}

	public RecoveryDetailDomain() {
	}
}
