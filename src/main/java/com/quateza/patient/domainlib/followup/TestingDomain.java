/*
 * One test entry in a check: widget kind, title, id, optional AnswerSelectionDomain options with a
 * hasItems flag, guides, answer, condition, judging role and enabled state.
 */
package com.quateza.patient.domainlib.followup;

import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

public class TestingDomain extends BaseDomain {

	public TestingDomain() {
	}

	public TestingDomain(String title, String widget) {
		super();
		this.title = title;
		this.widget = widget;
	}

	/**
	 * hasItems is not derived from items here, so it stays false even when a non-empty list is
	 * passed.
	 */
	public TestingDomain(String title, String widget,
			List<AnswerSelectionDomain> items) {
		super();
		this.title = title;
		this.widget = widget;
		this.items = items;
	}

	public String widget;
	public String title;
	public String id;
	public boolean hasItems;
	public List<AnswerSelectionDomain> items;
	public String guides;
	public String answer;
	public String condition;
	/**
	 * These initializers run in every constructor, including the no-argument one, so judgeRole
	 * starts as "patient" and isEnable as true.
	 */
	public String judgeRole = "patient";
	public boolean isEnable = true;

}
