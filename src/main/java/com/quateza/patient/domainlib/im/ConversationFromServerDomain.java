/*
 * One conversation entry from the server: numeric id, group id and name, leader photo, unread,
 * patient and doctor counts, date and order as longs, header and doctor photo lists, an action and
 * group type.
 */
package com.quateza.patient.domainlib.im;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

/**
 * Description：个人通知会话信息
 */
public class ConversationFromServerDomain extends BaseDomain {
	public int id;
	public String groupId;
	public String groupName;
	public String leaderPhoto;
	/**
	 * The counts are primitives, so a missing value reads as 0.
	 */
	public int unreadCount;
	public int patientCount;
	public int doctorCount;
	public long date;
	public long order;
	public String groupNameInfo;
	public List<String> headerList;
	public ActionDomain action;
	public int groupType;
	public List<String> doctorPhotos;
}
