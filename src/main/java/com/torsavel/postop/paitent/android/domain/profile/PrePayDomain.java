/*
 * Serializable record holding integer price, product id and exchange rate, an ActionDomain, and a
 * list of PayPlatformDomain choices, each with its own icon.
 */
package com.torsavel.postop.paitent.android.domain.profile;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class PrePayDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public int price;
	public int productId;
	public ActionDomain action;
	public ArrayList<PayPlatformDomain> thirdPartyPayDefines;
	public int exchangeRate;
}
