/*
 * Serializable top-level container: profile and skpt strings, action and coupon-action lists,
 * shares, version data, a shop URL and Bluetooth names.
 */
package com.quateza.patient.domainlib.app;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.domain.VersionDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的最外层数据框架对象
 */
public class ResultRootDomain implements Serializable {

	/**
	 * Kept at 1L so stored instances keep deserializing while field changes stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String appProfile;
	public String skpt;
	public List<ActionDomain> actions;
	public List<ActionDomain> myCouponActions; // 我的优惠券分页 (kept with the stored root answer RelUtil reads)
	public List<ShareDomain> shares;
	public VersionDomain version;
	public String shopUrl; // 商城地址
	public List<String> bluetoothNames;//心电蓝牙名称

}
