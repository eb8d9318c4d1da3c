package com.quateza.patient.domainlib.app;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class DoctorTeamDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public String teamName; // 团队名称
	public String departmentName; // 所属科室
	public String hospitalName; // 所属医院
	public int doctorNumber; // 团队医生数量
	public int id; // 团队编码，前端不需要使用次ID
	public String imageUrl; // 团队二维码
	public String leaderPhoto; // 团队主任头像
	public int applyUserId; // 申请用户编码
	public int chatGroupId; // 聊天组ID
	public String groupId; // 团队编码
	public int teamId;// 团队编码，前端如果需要ID用此字段
	public int userStatus; // 背景是否修改
	public String groupName; // 会诊团队名称
	public int groupType; // 聊天组类型
	public String leader; // 主治医生
	public ActionDomain domain;
	public List<ActionDomain> actions;;
	public boolean isPublic;
	public String teamCode;  //团队标记码
	public int currentTeamUserStatus;//团队用户状态 1 加入 0 未加入
}
