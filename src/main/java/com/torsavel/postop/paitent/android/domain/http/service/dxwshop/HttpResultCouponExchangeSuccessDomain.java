/*
 * Describes the response to a coupon exchange. Its data block holds an ActionDomain and
 * currentDxw, a double that reads 0.0 when it is never set because primitive fields default to
 * zero.
 */
package com.torsavel.postop.paitent.android.domain.http.service.dxwshop;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultCouponExchangeSuccessDomain extends HttpResultDomain implements Serializable{

    private static final long serialVersionUID = 1L;

    public DataDomain data;
    
    public class DataDomain implements Serializable{
        private static final long serialVersionUID = 1L;
        public ActionDomain action;
        public double currentDxw;
    }
    
}
