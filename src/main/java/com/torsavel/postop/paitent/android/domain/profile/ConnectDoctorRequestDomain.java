/*
 * Serializable request body made of public fields.
 */
package com.torsavel.postop.paitent.android.domain.profile;

import java.io.Serializable;

public class ConnectDoctorRequestDomain implements Serializable{
	private static final long serialVersionUID = 1L;
	public boolean isOperation;
	public int sex;
	public String patientName;
	public String birthday;
	public Long doctorId;
	/**
	 * The comment and the four date fields start as empty strings, so unset values are "" rather
	 * than null, while doctorId is boxed and stays null until set.
	 */
	public String comment = "";
	public String attachmentIds;
	public String operationDate = "";
	public String dischargeDate = "";
	public String clinicDate = "";
	public String admissionDate = "";
	public String bedNumber;
	public int attendanceStatus;
}
