/*
 * Models a reply whose data carries a single result string, beside the fields HttpResultDomain
 * declares.
 */
package com.torsavel.postop.paitent.android.domain.http.service.logo;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultTokenDomain extends HttpResultDomain implements
		Serializable {

	private static final long serialVersionUID = 1L;

	public DataDomain data;

	/**
	 * Non-static inner class, so each instance is tied to an enclosing HttpResultTokenDomain.
	 */
	public class DataDomain implements Serializable {

		private static final long serialVersionUID = 1L;
		public String result;

	}

}
