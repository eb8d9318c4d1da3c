/*
 * Describes one sport style or course: identity, texts and images, step progress, learner count,
 * status and ordering, links, an action and its rounds.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class SportStyleItemDomain implements Serializable {

	/**
	 * Boxed and so nullable, like isSystem, unlike the int fields that default to 0.
	 */
	public Integer id;
	public String title;
	public String description;
	public String pictureUrl;
	/**
	 * 当前已学步骤
	 */
	public int currentStep;

	public String type;

	public int totalStep;
    /**
     * 学习人数
     */
	public int totalLearn;

	public String target;
	
	/**
	 * The explicit 0 matches the int default, so an unset styleType reads as 0.
	 */
	public int styleType = 0;
	
	public String sportStyle;

	public String difficult;

	public String doctorCourseDesc;

	/**
	 *	状态
	 */
	public int status;

    public Boolean isSystem;

	public int orderId;

	public long updateFlag;
	public int createdBy;

	public String unit;
	public ImageDomain image;

	public String detailUrl;
	public String introduceUrl;
	public ActionDomain action;

	public String styleName;

	public List<SportRoundDomain> rounds;

}
