package com.torsavel.postop.paitent.android.domain.profile;

import java.io.Serializable;

/**
 * 我的团队
 *
 */
public class DoctorTeamDomain implements Serializable {
	private static final long serialVersionUID = 1L;

    public int groupType;//群类型 1-单人群，2-PS团队群，3-术前导航群，4-疾病群，6-计划群
    public String groupId; //groupId
    public String groupName; //群名称
    public String teamName; //队名
    public String departmentName; //科室
    public String hospitalName; // 医院

    public boolean isPublic; // 是否为公共团队 true-是 false-否
    public String teamCode; //团队code
    public String leader; //队长名字
    public String leaderPhoto; //队长头像
    public int teamId; //团队ID
    public int applyUserId; //申请用户ID  申请加入这个团队的用户ID
    /**
     * 0 is a listed value (未申请), so an unset field reads as not applied.
     */
    public int userStatus; // 用户状态 -1-已拉黑 0-未申请 1-待审核，2-已加入  3-申请已拒绝  4-已退出  5-已过期(生效过但不在有效期内)

    /**
     * A separate code from userStatus; 0 is not listed here.
     */
    public int currentTeamUserStatus; //当前用户的团队状态 1-已申请，2-已加入，3-已拒绝，4-已退出 5-已失效
    public int doctorNumber; // 医生人数
    /**
     * An int, unlike the String groupId.
     */
    public int chatGroupId;

}
