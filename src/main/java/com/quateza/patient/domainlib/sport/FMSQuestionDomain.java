/*
 * One question with id, text and its FMSAnswerDomain choices; ResultFMSTestDomain.getQuestions
 * yields lists of these, and toString uses GsonUtil.toJson.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class FMSQuestionDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String text;
	
	public int id;
	
	public List<FMSAnswerDomain> choice;
	
	@Override
	public String toString() {
		return GsonUtil.toJson(this);
	}
}
