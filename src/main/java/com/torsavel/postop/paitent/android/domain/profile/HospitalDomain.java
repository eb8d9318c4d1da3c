/*
 * Serializable record in which region, hospitalLevel and hospitalClass each pair with a separate
 * Display string, alongside an id, a name, a creator and an integer dataFrom.
 */
package com.torsavel.postop.paitent.android.domain.profile;

import java.io.Serializable;

public class HospitalDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String region;
	public String regionDisplay;
	public String hospitalLevel;
	public String hospitalLevelDisplay;
	public String hospitalClass;
	public String hospitalClassDisplay;
	public String hospitalName;
	public String createdBy;
	public int dataFrom;
}
