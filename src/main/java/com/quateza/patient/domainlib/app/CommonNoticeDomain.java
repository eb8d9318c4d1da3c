/*
 * One notice: a head image URL, a description and its actions, on top of BaseDomain.
 */
package com.quateza.patient.domainlib.app;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

public class CommonNoticeDomain extends BaseDomain {
	public String headUrl;
	public String description;
	public List<ActionDomain> actions;
}
