/*
 * Holds a response that lists CouponDetailDomain entries plus a nextAction, nested in an inner
 * DataDomain. The same CouponDetailDomain type also backs HttpResultCouponDetailDomain and the
 * home page couponList, so a change to it reaches all three.
 */
package com.torsavel.postop.paitent.android.domain.http.service.dxwshop;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.domain.dodoshop.CouponDetailDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultMyCouponDomain extends HttpResultDomain implements Serializable{

    private static final long serialVersionUID = 1L;
    public DataDomain data;
    
    public class DataDomain implements Serializable{

        private static final long serialVersionUID = 1L;
        public List<CouponDetailDomain> couponList;
        public ActionDomain nextAction;
    }
}
