/*
 * Group member result: the group, the current member, doctor and patient member lists, a message,
 * the available gifts and a total point count.
 */
package com.quateza.patient.domainlib.im;

import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

/**
 * Description ：群组成员
 */
public class ResultGroupMemberDomain  extends BaseDomain {
	public GroupDomain chatGroupDto;
	public GroupMemberDomain currentMember;
	public List<GroupMemberDomain> doctors;
	public List<GroupMemberDomain> patients;
	public String message;
	public List<GiftDomain> gifts;
	public double totalPoints;

}
