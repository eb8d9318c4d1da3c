/*
 * Serializable bundle of labeled texts, single actions and a doctor list. It reuses LableDomain
 * and DoctorInfDomain for its nested parts.
 */
package com.torsavel.postop.paitent.android.domain.home;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页康复信息
 *
 */
public class PatientHomeRecoveryInfoDomain implements Serializable {
    public LableDomain totalDay;//描述,术后第几天
    public LableDomain feedback;//身体这周的反馈
    public ActionDomain recoveryAction;//查看恢复情况
    public String missionSummary;//今日任务描述
    public ActionDomain mission;//今日任务
    public DoctorInfDomain doctors;//和你在一起的人
    /**
     * A further list of actions besides recoveryAction and mission, typed as a concrete ArrayList.
     */
    public ArrayList<ActionDomain> actions;
}
