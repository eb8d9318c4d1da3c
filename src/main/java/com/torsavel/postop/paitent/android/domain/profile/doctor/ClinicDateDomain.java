/*
 * Serializable record of a date plus two content strings.
 */
package com.torsavel.postop.paitent.android.domain.profile.doctor;

import java.io.Serializable;

public class ClinicDateDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String date;
	public String am_content;
	public String pm_content;

	/**
	 * Copies the three arguments into the fields; the no-argument constructor leaves all three
	 * null.
	 */
	public ClinicDateDomain(String date, String amContent, String pmContent) {
		this.date = date;
		am_content = amContent;
		pm_content = pmContent;
	}

	public ClinicDateDomain() {
	}
}
