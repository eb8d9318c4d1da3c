package com.torsavel.postop.paitent.android.business.chat.domain;

import java.io.Serializable;

public class GroupDomain implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * id, teamId and groupId are separate keys; groupId is a String, the other two ints.
     */
    public int id;
    //teamId
    public int teamId;
    //groupId
    public String groupId;
    //群名称
    public String groupName;
    //团队队长姓名
    public String leaderName;
    //团队队长头像
    public String leaderPhoto;
    //团队状态
    public int teamStatus;
    //群类型 1-单人群，2-PS团队群，3-术前导航群，4-疾病群, 5-个人群，6-计划群, 7-福利群
    public int groupType;
}
