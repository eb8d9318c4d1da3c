package com.torsavel.postop.paitent.android.domain.http.service.home;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;

/**
 * Serializable assistant message entry with title, subtitle, content, time, a group type code,
 * group id, a source string and an action.
 */
public class SukangAssistantDomain implements Serializable {
	public String title; //标题
	public String content; //内容
	public int groupType; //群类型；1-个人群，2-团队群，3-术前导航群，4-疾病群，5-个人群(纯福利群)，
						// 6-计划群(用药、康复、随访计划)，7-福利群，8-互动群(活动)，9-打卡群， 18-需要建群 80-随访服务通知
	public String time; //时间
	public String src;
	/**
	 * groupId is a String here, alongside the numeric groupType.
	 */
	public String groupId;
	public String subTitle; //副标题
	public ActionDomain action; //action操作
}
