/*
 * Serializable wrapper around a single src string, referenced from PayPlatformDomain.icon.
 */
package com.torsavel.postop.paitent.android.domain.profile;

import java.io.Serializable;

public class PayIconDomain implements Serializable{
	private static final long serialVersionUID = 1L;
	public String src;
}
