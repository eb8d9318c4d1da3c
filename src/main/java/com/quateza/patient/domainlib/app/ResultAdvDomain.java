/*
 * One advertisement entry with link, image, timing and share data.
 */
package com.quateza.patient.domainlib.app;

import cn.quateza.patient.resource.domain.BaseDomain;
import cn.quateza.patient.resource.domain.ShareDomain;

public class ResultAdvDomain extends BaseDomain {

	public String linkUrl;		// 点击链接地址
	/**
	 * Kept as a String, so numeric use must parse it first.
	 */
	public String duration;		// 显示间隔毫秒
	public String pictureUrl;	// 广告图片地址
	public String result;		// 图片透明度，前端显示广告时，不要求透明，所以任意值都可以
	public String id;
	public String name;
	public ShareDomain shareDomain;

	/**
	 * Prints only result, labelled token, so fields such as linkUrl and id never appear in this
	 * output.
	 */
	@Override
	public String toString() {
		return "ResultStringDomain {token=" + result + "}";
	}
}
