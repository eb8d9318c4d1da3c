/*
 * Introductory content for a test: title, description, picture URL and a list of preparation
 * strings, with toString delegating to GsonUtil.toJson.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class FMSIntroduceDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String description;
	public String title;
	public String pictureUrl;
	public List<String> preparations;
	
	@Override
	public String toString() {
		return GsonUtil.toJson(this);
	}
}
