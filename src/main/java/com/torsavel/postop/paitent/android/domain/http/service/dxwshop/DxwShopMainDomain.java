/*
 * Holds the dxw shop main page: a ShopCouponDomain list, an ImageDomain list named advList, and
 * two ActionDomain entries, nextAction and dxwRuleAction. HttpResultDxwShopMainDomain carries one
 * of these as its data field.
 */
package com.torsavel.postop.paitent.android.domain.http.service.dxwshop;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ImageDomain;

import com.torsavel.postop.paitent.android.domain.dodoshop.ShopCouponDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class DxwShopMainDomain extends HttpResultDomain implements Serializable{

    private static final long serialVersionUID = 1L;
    public List<ShopCouponDomain> couponList;
    public List<ImageDomain> advList;
    public ActionDomain nextAction;
    public ActionDomain dxwRuleAction;
}
