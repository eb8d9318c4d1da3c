/*
 * Wraps a result string with a list of actions; toString prints only the result, labelled token.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ResultBrogDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String result;
	public List<ActionDomain> actions;
	
	
	public ResultBrogDomain() {
		super();
	}
	
	@Override
	public String toString() {
		return "ResultStringDomain {token=" + result + "}";
	}
	

	
}
