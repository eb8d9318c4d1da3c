/*
 * Serializable entry of a payment type string, a description and a nested PayIconDomain;
 * PrePayDomain holds a list of these.
 */
package com.torsavel.postop.paitent.android.domain.profile;

import java.io.Serializable;

public class PayPlatformDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String paymentType;
	public PayIconDomain icon;
	public String desc;
}
