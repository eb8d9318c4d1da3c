/*
 * Result wrapper whose data bundles a nextAction, an advList of images and a couponList, on top of
 * the status fields inherited from HttpResultDomain.
 */
package com.torsavel.postop.paitent.android.domain.http.service.base;

import com.torsavel.postop.paitent.android.domain.dodoshop.CouponDetailDomain;
import cn.quateza.patient.resource.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import cn.quateza.patient.resource.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultBaseListDomain extends HttpResultDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public DataDomain data;
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing result object; its three
	 * fields stay null until filled.
	 */
	public class DataDomain implements Serializable {

		private static final long serialVersionUID = 1L;
		
		public ActionDomain nextAction;
	
		public List<ImageDomain> advList;
		
	    public List<CouponDetailDomain> couponList;
	}
	

}
