package com.torsavel.postop.paitent.android.business.chat.domain;

import java.io.Serializable;

public class GroupMemberDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id and userId are separate fields; pick one consistently.
     */
    public int id;//用户ID 医生和患者通用
    public String userName;//用户姓名 医生和患者通用
    public String nickName;//昵称
    public String userPhoto;// 头像 医生和患者通用
    public int chatGroupId; // 群ID
    public int teamId;//团队ID
    public int userId;// 用户ID
    public boolean disturbFlag;// 免打扰 默认false
    public String voipAccount;// 腾讯voip账号
    public String subAccountSid;// 敦泰voip账号
    public boolean leader;//团队成员是否是队长 true-是，false-否
    public String userTitle; // 医生头衔
    public String titleCode; // 医生头衔标识
    public boolean trueName; // 是否实名认证 true-是，false-否
    public int userType;
    /**
     * 0 when unset, none of the listed values.
     */
    public int teamUserStatus;//团队患者状态（1-未生效，2-生效，3-已申请退出，4-已拒绝）

}
