/*
 * Serializable detail record for one shop coupon. It combines display fields, the exchange cost
 * and counts, int status codes whose values are listed on their fields, and ActionDomain values
 * for follow-up actions.
 */
package com.torsavel.postop.paitent.android.domain.dodoshop;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;

public class CouponDetailDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 优惠券ID
     */
    public String id;
    /**
     * 优惠券类型
     */
    public int couponType;
    /**
     * 优惠券代码
     */
    public String couponCode;
    /**
     * 优惠券图片地址
     */
    public String imgUrl;
    /**
     * 优惠券名字
     */
    public String name;
    /**
     * 优惠券优惠情况
     */
    public String saleOff;
    /**
     * 优惠券过期日期
     */
    public String endlineDate;
    /**
     * 优惠券兑换需要的大夫豆数
     */
    public double priceDxw;
    /**
     * 优惠券原有价格
     */
    public String origPrice;
    /**
     * 优惠券状态 0:未兑换 1：已兑换 2：已过期
     */
    public int status;
    /**
     * 优惠券是否过期 0:未过期 1：已过期
     */
    public int dateStatus;
    /**
     * 优惠券兑换的动作
     */
    public ActionDomain action;
    /**
     * 优惠券限制的兑换数
     */
    public int exchangeNum;
    /**
     * 优惠券可兑换的总数
     */
    public int totalCouponNum;
    /**
     * 优惠券兑换的action
     */
    public ActionDomain exchangeAction;

    /**
     * A third ActionDomain alongside action and exchangeAction; each is independent and starts as
     * null until it is assigned.
     */
    public ActionDomain htmlAction;

    /**
     * A double, like priceDxw, so the two amounts share the same numeric type.
     */
    public double currentDxw;
}
