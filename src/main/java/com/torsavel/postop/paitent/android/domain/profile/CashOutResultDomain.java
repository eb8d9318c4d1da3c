/*
 * Serializable result with four public string fields, two of which hold amounts as text rather
 * than numbers.
 */
package com.torsavel.postop.paitent.android.domain.profile;

import java.io.Serializable;

public class CashOutResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String withdrawMoney;
	public String amount;
	public String weChatOrderCode;
	public String orderCode;
}
