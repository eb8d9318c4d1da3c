package com.torsavel.postop.paitent.android.domain.home;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable answer option for a check question: a title, a chosen flag, a level and answer
 * code, and a list of strings used when the option is picked.
 */
public class AnswerSelectionDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title; // 标题

	public boolean chosen; // 是否被选

	/**
	 * level is kept as a String, so comparisons against the grades are string comparisons.
	 */
	public String level; // 评级 0- 轻度异常 1-中度异常 2- 重异常
	public String id; //评级ID
	public String answer; //0，否 1，是
	public List<String> willDisable; // 选择后 变成不可变状态
	public String content; // 扩展

	/**
	 * Only the title is set; chosen stays false and the other fields null.
	 */
	public AnswerSelectionDomain(String title) {
		this.title = title;
	}

	public AnswerSelectionDomain() {
		super();
	}

	@Override
	public String toString() {
		// willDisable and content are not part of this text.
		return "AnswerSelectionDomain [title=" + title + ", chosen=" + chosen + ", level=" + level + ", id=" + id + ", answer=" + answer + "]";
	}
}
