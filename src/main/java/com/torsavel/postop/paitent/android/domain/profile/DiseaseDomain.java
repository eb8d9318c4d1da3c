/*
 * Serializable record of a url, a display string and an integer count.
 */
package com.torsavel.postop.paitent.android.domain.profile;

import java.io.Serializable;

public class DiseaseDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String url;
	public int count;
	public String display;
}
