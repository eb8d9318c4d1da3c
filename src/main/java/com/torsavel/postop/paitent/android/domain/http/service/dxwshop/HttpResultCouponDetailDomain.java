/*
 * Wraps a single CouponDetailDomain as the data of a response and adds nothing beyond the fields
 * inherited from HttpResultDomain.
 */
package com.torsavel.postop.paitent.android.domain.http.service.dxwshop;

import com.torsavel.postop.paitent.android.domain.dodoshop.CouponDetailDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultCouponDetailDomain extends HttpResultDomain implements Serializable{

    private static final long serialVersionUID = 1L;
    public CouponDetailDomain data;
}
