/*
 * Serializable response holder that pairs a list of TestingDomain entries with one ActionDomain in
 * nextAction; neither field is checked, so either may be null.
 */
package com.torsavel.postop.paitent.android.domain.http.service.testing;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.domain.testing.TestingDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultTestingListNewDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 评估列表
	 */
	public List<TestingDomain> testingList;

	public ActionDomain nextAction;
}
