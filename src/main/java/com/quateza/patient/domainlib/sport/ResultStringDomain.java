/*
 * Serializable wrapper of one result string; toString prints it under the label token.
 */
package com.quateza.patient.domainlib.sport;

import java.io.Serializable;

public class ResultStringDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public String result;

	
	
	@Override
	public String toString() {
		return "ResultStringDomain {token=" + result + "}";
	}
	

	
}
