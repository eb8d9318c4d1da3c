/*
 * Serializable contact entry of four strings. Its only constructor sets all four together, so the
 * class has no no-argument constructor.
 */
package com.torsavel.postop.paitent.android.domain.base;

import java.io.Serializable;

public class TelphoneDomain implements Serializable
{

	private static final long serialVersionUID = 1L;
	public String mobile;
	public String mobileDisplay;
	public String date;
	public String name;
	
	public TelphoneDomain(String mobile, String mobileDisplay, String date,
			String name) {
		super();
		this.mobile = mobile;
		this.mobileDisplay = mobileDisplay;
		this.date = date;
		this.name = name;
	}
	
	
}
