/*
 * One selectable answer option in a follow-up form: title, chosen flag, a level, id, user-typed
 * answer, pending content, and the titles of options to disable when it is picked.
 */
package com.quateza.patient.domainlib.followup;

import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

public class AnswerSelectionDomain extends BaseDomain {
	public String title;
	public boolean chosen;
	// 根据答案选择情况判断level
	public String level;
	public String id;
	//选中时，field传用，保存用户输入的答案
	public String answer;
	//待提交
	public String content;

	//选择某个选项时需要禁用的选项title
	public List<String> willDisable;
	
	/**
	 * Sets only the title; chosen starts false and every other field null.
	 */
	public AnswerSelectionDomain(String title){
		this.title = title;
	}

	public AnswerSelectionDomain() {
		
	}

	/**
	 * Prints title, chosen, level, id and answer only; content and willDisable are left out.
	 */
	@Override
	public String toString() {
		return "AnswerSelectionDomain [title=" + title + ", chosen=" + chosen
				+ ", level=" + level + ", id=" + id + ", answer=" + answer
				+ "]";
	}

}
