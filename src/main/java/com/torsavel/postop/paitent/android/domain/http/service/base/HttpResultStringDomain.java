/*
 * Carries a response whose data block holds a result string, a url string and an ActionDomain. It
 * adds no logic to what HttpResultDomain provides.
 */
package com.torsavel.postop.paitent.android.domain.http.service.base;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultStringDomain extends HttpResultDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	public class DataDomain implements Serializable{
		private static final long serialVersionUID = 1L;
		public String result;
		public String url;
		public ActionDomain action;
	}
}
