/*
 * Wraps a single result string on top of BaseDomain, and toString prints it under the label token.
 */
package com.quateza.patient.domainlib.other;

import cn.quateza.patient.resource.domain.BaseDomain;

public class ResultStringDomain extends BaseDomain {

	public String result;

	
	public ResultStringDomain() {
		super();
	}
	
	
	
	@Override
	public String toString() {
		return "ResultStringDomain {token=" + result + "}";
	}
	

	
}
