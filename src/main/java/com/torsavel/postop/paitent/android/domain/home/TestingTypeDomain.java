/*
 * Serializable test entry with a String id, name, category, image, case id, type, action and route
 * name.
 */
package com.torsavel.postop.paitent.android.domain.home;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;

public class TestingTypeDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	/***  当前的测试项  1自杀意念/2创伤后应激评估/3抑郁度测试*/
	public String id;
	public String name;
	public int category;
    public String image;
    public int caseId;
	public int type;
	public ActionDomain action;
	public String routeName;
}
