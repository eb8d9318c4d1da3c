/*
 * Serializable record of two balances held as text, two ActionDomain references and a list of
 * CashDetailDomain entries.
 */
package com.torsavel.postop.paitent.android.domain.profile;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class CashRecordDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String withdrawBalance;
	public String consumeBalance;
	public ActionDomain bindIntroduceAction;
	public ActionDomain nextAction;
	/**
	 * Null until assigned; each element is one CashDetailDomain.
	 */
	public List<CashDetailDomain> fundsDetailItemDtoList;
}
