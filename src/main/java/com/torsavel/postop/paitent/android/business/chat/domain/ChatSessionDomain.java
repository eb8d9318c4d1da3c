/*
 * Serializable chat session record with two sets of public fields: the capitalised ones (Id,
 * ThreadId, Snippet, UnreadCount and the rest) and the lower-case group fields read from a server
 * response. Callers build it through one of three constructors and then fill fields directly. To
 * refresh a locally stored session, they call setService2Db with a server instance; it copies only
 * the lower-case group and team fields.
 */
package com.torsavel.postop.paitent.android.business.chat.domain;

import java.io.Serializable;
import java.util.List;

public class ChatSessionDomain implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	public long Date;

	public String ContactId;
	public String Id;
	public String ThreadId;
	public String Name;
	public String Snippet;
	public int UnreadCount;
	public int UserId;
	public String Description;
	public int BoxType;
	public String Remark;// 会话说明备注
	
	public int id;
	public String groupId;//会话id
	public String groupName;//群名称
	public int groupType;//会话type
	public String leaderName;//管家名字
	public String leaderPhoto;//管家头像
	public int teamId;//组织id
	public int teamStatus;//组织状态
	public int doctorCount;//医生数量
	public int patientCount;//患者数量
	public List<String> doctorPhotos;//医生头像集合

	/**
	 * 手动创建
	 * @param id
	 * @param groupId 会话id
	 * @param groupType
	 */
	public ChatSessionDomain(int id, String groupId, int groupType) {
		this.id = id;
		this.groupId = groupId;
		this.groupType = groupType;
	}
	/**
	 * Sets the string Id and ThreadId rather than the int id, so callers choose the constructor by
	 * which id they hold.
	 */
	public ChatSessionDomain(String Id, String groupId, String threadId, int groupType) {
		this.Id = Id;
		this.groupId = groupId;
		this.ThreadId = threadId;
		this.groupType = groupType;
	}

	public ChatSessionDomain() {
	}
	/**
	 * 服务器获取到的需要的字段需要copy到本地数据库创建对象上
	 * @param serviceDomain
	 */
	public void setService2Db(ChatSessionDomain serviceDomain){
		this.doctorCount = serviceDomain.doctorCount;
		this.doctorPhotos = serviceDomain.doctorPhotos;
		this.groupId = serviceDomain.groupId;
		this.groupName = serviceDomain.groupName;
		this.groupType = serviceDomain.groupType;
		this.id = serviceDomain.id;
		this.leaderName = serviceDomain.leaderName;
		this.leaderPhoto = serviceDomain.leaderPhoto;
		this.patientCount = serviceDomain.patientCount;
		this.teamId = serviceDomain.teamId;
		this.teamStatus = serviceDomain.teamStatus;
	}
}
