/*
 * Serializable record of one chat group member: ids for the member, team and chat group, two
 * account strings, title and title code, names, user id and photo, team status, flags for real
 * name, leader and disturb, and a user type.
 */
package com.quateza.patient.domainlib.im;

import java.io.Serializable;

/**
 * Description：群成员信息
 */
public class GroupMemberDomain implements Serializable {
	public int id;
	public int teamId;
	public int chatGroupId;
	public String subAccountSid;
	public String voipAccount;
	public String userTitle;
	public String titleCode;
	public String userName;
	public String nickName;
	public String userId;
	public String userPhoto;
	public int teamUserStatus;
	public boolean trueName;
	public boolean leader;
	public boolean disturbFlag;
	public int userType;
	
	private static final long serialVersionUID = 1L;

}
