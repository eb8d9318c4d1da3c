/*
 * Chat group data: group id and name, numeric id, team id and status, group type, and the leader's
 * photo and name.
 */
package com.quateza.patient.domainlib.im;

import cn.quateza.patient.resource.domain.BaseDomain;

/**
 * Description ：聊天群组信息
 */
public class GroupDomain extends BaseDomain {
	public String groupId;
	public String groupName ;
	public int id;
	public int teamId;
	public int teamStatus;
	public int groupType;

	public String leaderPhoto;
	//company leader name
	public String leaderName;
}
