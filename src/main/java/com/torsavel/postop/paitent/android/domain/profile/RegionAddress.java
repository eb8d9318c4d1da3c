/*
 * Serializable entry of a code, a name and an isDefault flag.
 */
package com.torsavel.postop.paitent.android.domain.profile;

import java.io.Serializable;

public class RegionAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	public String code;
	public String name;
	public boolean isDefault;
}
