package com.torsavel.postop.paitent.android.domain.profile;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;

/**
 * Serializable payment data: a sign string, a payment type and an action.
 */
public class WxPayDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sign;
	public ActionDomain action;
	public String paymentType;
}
