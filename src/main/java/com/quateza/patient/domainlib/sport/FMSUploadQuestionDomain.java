/*
 * Pairs a questionId with an answerId, and toString delegates to GsonUtil.toJson.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;

public class FMSUploadQuestionDomain implements Serializable {
	

	private static final long serialVersionUID = 1L;
	/**
	 * 问题ID
	 */
	public int questionId;	
	/**
	 * 答案ID
	 */
	public int answerId;
	
	/**
	 * Leaves both ids at 0, so they must be assigned before use.
	 */
	public FMSUploadQuestionDomain() {
		super();
	}
	
	public FMSUploadQuestionDomain(int questionId, int answerId) {
		super();
		this.questionId = questionId;
		this.answerId = answerId;
	}

	@Override
	public String toString() {
		return GsonUtil.toJson(this);
	}
	

	
}
