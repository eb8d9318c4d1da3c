/*
 * Serializable health summary for a team patient. It gathers case info, team doctor, chat group,
 * avatar, a task list, recovery percentage, display text and level, a count to fill and an action.
 */
package com.torsavel.postop.paitent.android.domain.home;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ImageDomain;

import com.quateza.patient.domainlib.followup.CheckDomain;
import com.quateza.patient.domainlib.im.GroupDomain;
import com.torsavel.postop.paitent.android.domain.profile.DoctorDomain;

import java.io.Serializable;
import java.util.List;

public class HealthDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public long teamPatientId;
    public CaseInfoDomain caseInfo;// 病例信息
    public DoctorDomain doctor;// 团队医生
    public GroupDomain chatGroup;// 群组
    public ImageDomain head_img;// 头像
    public String rate;
    public List<CheckDomain> task;// 任务
    public float recoveryPercent;
    public String recoveryDisplay;
    public ActionDomain action;
    public int recoveryLevel; //康复天数
    public int toFillNumber;

    //监测任务Flag临时使用
    public int flag = -1;

    //测试用，指定04页面显示哪一个自定义页面   001 待创建手表    002 待绑定手表（没有收到手表数据）
    public int test_display_which; 

    /**
     * Leaves flag at its initial -1 and test_display_which at zero.
     */
    public HealthDomain() {
    }

    /**
     * Sets only test_display_which; flag still starts at -1 and every reference field stays null.
     */
    public HealthDomain(int test_display_which) {
        this.test_display_which = test_display_which;
    }
}
