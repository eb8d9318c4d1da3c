/*
 * Serializable record of six public fields; amount is kept as text, not as a number, so arithmetic
 * on it needs parsing first.
 */
package com.torsavel.postop.paitent.android.domain.profile;

import java.io.Serializable;

public class CashDetailDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String amount;
	public int type;
	public String description;
	public String date;
	public String weChatOrderCode;
	public String orderCode;
}
