/*
 * Doctor summary made of picture URLs, the first doctor's name, a count and actions; an unset
 * myDoctorNumber reads as 0.
 */
package com.quateza.patient.domainlib.app;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

public class MyDoctorDomain extends BaseDomain {
	public List<String> pictureUrls;
	public String firstDoctorName;// 第一个医生名称
	public int myDoctorNumber;
	public String description;
	public List<ActionDomain> actions;
}
