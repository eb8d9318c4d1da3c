/*
 * Serializable question in a check sheet: title, widget type, guide key, judging role, answer and
 * condition, plus optional answer options.
 */
package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;
import java.util.List;

public class TestingDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	/**
	 * isEnable starts true and judgeRole starts as patient; no constructor changes either.
	 */
	public boolean isEnable = true;
	public String widget; //类型，如text,radio等
	public String guides; //对应的guide
	public String judgeRole = "patient"; //patient 或者 robot
	public String answer; //回答
	public String condition; // 条件
	public List<AnswerSelectionDomain> items;
	/**
	 * hasItems is a separate flag; nothing here derives it from items, so a caller must keep the
	 * two in step.
	 */
	public boolean hasItems; // 当前选项是否显示

	public TestingDomain() {
		super();
	}

	public TestingDomain(String title, String widget) {
		super();
		this.title = title;
		this.widget = widget;
	}

	/**
	 * Keeps the list reference it is given, so later changes to that list show up here.
	 */
	public TestingDomain(String title, String widget, List<AnswerSelectionDomain> items) {
		super();
		this.title = title;
		this.widget = widget;
		this.items = items;
	}

}
