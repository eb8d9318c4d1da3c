/*
 * Serializable row for the coupon listing. Its three constructors build a full item, a minimal
 * item with only id and type, or a marker row for an empty list.
 */
package com.torsavel.postop.paitent.android.domain.dodoshop;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;

public class ShopCouponDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 优惠券ID 或 开通会员的ID
     */
    public String id;
    /**
     * 优惠券类型
     */
    public int couponType;
    /**
     * 优惠券图片地址
     */
    public String imgUrl;
    /**
     * 是否是新的
     */
    public int newProduct;
    /**
     * 优惠券名字
     */
    public String name;
    /**
     * 过期时间
     */
    public String endlineDate;
    /**
     * 兑换所需要的大夫豆
     */
    public double priceDxw;
    /**
     * 原始价格
     */
    public String referencePrice;

    /**
     * 用来标识是否是空的item，空的标识显示
     */
    public boolean emptyList=false;

    /**
     * price_dxw arrives as an int and widens to the double priceDxw, so 30 becomes 30.0. action
     * and totalCouponNum are not set here.
     */
    public ShopCouponDomain(String id, int couponType,String img_url,int newProduct,String name,String endline_date,int price_dxw, String reference_price) {
        this.id = id;
        this.couponType=couponType;
        this.imgUrl=img_url;
        this.newProduct=newProduct;
        this.name=name;
        this.endlineDate=endline_date;
        this.priceDxw=price_dxw;
        this.referencePrice=reference_price;
    }

    /**
     * 优惠券兑换的动作
     */
    public ActionDomain action;

    /**
     * Leaves every display field null, the numeric fields 0 and emptyList false.
     */
    public ShopCouponDomain(String id, int couponType) {
        this.id=id;
        this.couponType=couponType;
    }

    public long totalCouponNum;

    /**
     * Sets only emptyList; passing true marks a row that shows the empty-list state instead of
     * coupon data.
     */
    public ShopCouponDomain(boolean emptyList){
        this.emptyList=emptyList;
    }
}
