/*
 * Describes one popup: its text, color strings, button text and styling, its actions, an
 * activityId and a list of ActivitiesDomain items. Colors are kept as plain strings and are not
 * parsed here.
 */
package com.quateza.patient.domainlib.app;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ActivitiesDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

public class HomePopupDomain extends BaseDomain {
	public String description;
	public String backgroundColor;
	public String title;
	public String fontColor;
	public String buttonText;
	public String buttonBackgroundColor;
	public String buttonFontColor;
	public List<ActionDomain> actions;
	public String activityId;//弹窗活动id
	public List<ActivitiesDomain> homePopupActivityItemDtoList;

}
