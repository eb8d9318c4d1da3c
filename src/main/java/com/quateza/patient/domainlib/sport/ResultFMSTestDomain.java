/*
 * Bundles a test's actions, its TestDomain training and its introduction, and keeps the questions
 * as a raw string that getQuestions parses on demand.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

public class ResultFMSTestDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public List<ActionDomain> actions;
	
	public TestDomain training;

	public FMSIntroduceDomain introduce;
	
	public String questions;
	
	public List<FMSQuestionDomain> getQuestions() {
		
		// Returns null when no questions string is set; otherwise it parses through
		// GsonUtil.toList on every call, with no caching.
		if (questions == null) {
			return null;
		}
		
		return GsonUtil.toList(questions, new TypeToken<List<FMSQuestionDomain>>(){}.getType());
	}
	
	@Override
	public String toString() {
		return GsonUtil.toJson(this);
	}
}
