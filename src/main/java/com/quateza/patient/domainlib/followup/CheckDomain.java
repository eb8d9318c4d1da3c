/*
 * Describes a follow-up check: category, type and weight, indicator name and unit, two
 * TestingDomain lists, task id, title, a GuidesDomain guide, a created flag, a post action, a
 * general action and a display date.
 */
package com.quateza.patient.domainlib.followup;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

public class CheckDomain extends BaseDomain {

	public String id;
	public String category;
	public int weight;
	public String indicatorName;
	public String indicatorUnit;
	public List<TestingDomain> content;
	public List<TestingDomain> items;
	public int categoryType;
	/**
	 * A primitive long, so a missing task id reads as 0.
	 */
	public long taskId;
	public String title;
	public GuidesDomain guide;
	public boolean created;
	public ActionDomain postAction;
	public String dateDisplay;
	public ActionDomain action;

}
