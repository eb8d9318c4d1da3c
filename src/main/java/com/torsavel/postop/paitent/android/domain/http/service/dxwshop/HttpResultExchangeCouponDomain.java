/*
 * Carries a coupon exchange response whose data block pairs an ActionDomain with an info string.
 * DataDomain is a non-static inner class, so each instance refers to an enclosing
 * HttpResultExchangeCouponDomain.
 */
package com.torsavel.postop.paitent.android.domain.http.service.dxwshop;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultExchangeCouponDomain extends HttpResultDomain implements Serializable{

    private static final long serialVersionUID = 1L;
    
    public DataDomain data;
    
    public class DataDomain implements Serializable{
        private static final long serialVersionUID = 1L;
        public ActionDomain action;
        public String info;
    }

}
