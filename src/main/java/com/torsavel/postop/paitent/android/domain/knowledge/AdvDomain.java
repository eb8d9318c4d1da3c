/*
 * Serializable advertisement record whose fields are public and unchecked: createdTime and
 * duration are longs that default to 0, and share may be null.
 */
package com.torsavel.postop.paitent.android.domain.knowledge;

import cn.quateza.patient.resource.domain.ShareDomain;

import java.io.Serializable;

/**
 * 广告
 */
public class AdvDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String name;//广告名称
	public String linkUrl;//广告link
	public String picUrl;//广告图片
	public String content;//广告文字
	public String countUrl;//计数url
	public long createdTime;//广告创建时间
	/**显示时长*/
	public long duration;
	
	/**分享*/
	public ShareDomain share;

}
