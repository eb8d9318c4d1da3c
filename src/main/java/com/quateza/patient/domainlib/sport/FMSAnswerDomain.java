/*
 * One answer choice with id, text and picture URL; toString delegates to GsonUtil.toJson for the
 * whole object.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;

public class FMSAnswerDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String text;
	
	public int id;
	
	public String pictureUrl;
	
	@Override
	public String toString() {
		return GsonUtil.toJson(this);
	}
}
