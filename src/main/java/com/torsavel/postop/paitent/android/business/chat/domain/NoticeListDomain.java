package com.torsavel.postop.paitent.android.business.chat.domain;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;

public class NoticeListDomain implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	public String title;  //标题
	public String titleBadge;  //角标
	public String content;  //内容
	public String photo;  //图片
	public String eventTimeDisplay;  //展示时间
	public long eventTime; //时间戳
	public ActionDomain action;
	public String routeName;  //跳转路由
	public int businessId;  //业务Id
	public int routeType;  //跳转类型
	/**
	 * Boolean rather than boolean, so an absent value stays null and unboxing it throws
	 * NullPointerException.
	 */
	public Boolean isRead;  //是否已读
	public String builderName;  //创建人名称
	public int noticeId; //通知Id
	public int businessTypeId; //业务类型Id
}
