/*
 * Guide material for a check: a title, picture and video lists and text content.
 */
package com.quateza.patient.domainlib.followup;

import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

public class GuidesDomain extends BaseDomain {
	public String title;
	public List<String> pictures;
	public List<String> videos;
	public String content;

}
