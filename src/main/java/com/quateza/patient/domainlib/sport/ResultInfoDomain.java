/*
 * Pairs a SportHomeDomain with a UserDomain in one result, and toString delegates to
 * GsonUtil.toJson.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import java.io.Serializable;

public class ResultInfoDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public SportHomeDomain home;
	
	public UserDomain user;
	
	
	@Override
	public String toString() {
		return GsonUtil.toJson(this);
	}

}
