/*
 * Serializable summary of one doctor team, keyed by a long teamId, with display strings for names,
 * hospital, department and leader photo.
 */
package com.quateza.patient.domainlib.app;

import java.io.Serializable;

public class DoctorInvitedDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public long teamId;
	public String teamName;
	public String hospitalName;
	public String leaderName;
	public String leaderPhoto;
	public String departmentName;

}
