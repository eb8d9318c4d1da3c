/*
 * Serializable pair of a flag and a DoctorDomain.
 */
package com.torsavel.postop.paitent.android.domain.profile;

import java.io.Serializable;

public class DoctorRelativeDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean isRelative;
	public DoctorDomain doctor;

	/**
	 * DoctorDomain has no toString override, so the doctor part prints as class name and hash, or
	 * as null when unset.
	 */
	@Override
	public String toString() {
		return "DoctorRelativeDomain [isRelative=" + isRelative + ", doctor=" + doctor + "]";
	}
}
