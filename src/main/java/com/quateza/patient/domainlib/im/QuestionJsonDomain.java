/*
 * Serializable question payload: title, content, icon, category name and code, send app type,
 * boxed case, question and doctor ids, a read flag, a history action and an action, an ids string
 * and a ShareDomain.
 */
package com.quateza.patient.domainlib.im;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;

import java.io.Serializable;

/**
 * Description :问题数据类型
 */
public class QuestionJsonDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String title;

	public String content;

	public String icon;

	public ActionDomain historyAction;
	
	public String categoryName;

	public String sendAppType;

	public int category;

	/**
	 * These ids are boxed Longs, so unlike category they can be null when absent, and unboxing a
	 * null one throws NullPointerException.
	 */
	public Long caseId;
    
    public Long id;
    
    public Long doctorId;
    
    public boolean isReaded = false;
    
    public ActionDomain action;
    
    public String ids;

	public ShareDomain share;

	public QuestionJsonDomain() {
	}

	/**
	 * Sets the text, category and read fields only; icon, the ids, both actions and share stay
	 * null.
	 */
	public QuestionJsonDomain(String title, String content, String categoryName, String sendAppType, int category,
			boolean isReaded) {
		this.title = title;
		this.content = content;
		this.categoryName = categoryName;
		this.sendAppType = sendAppType;
		this.category = category;
		this.isReaded = isReaded;
	}

}
