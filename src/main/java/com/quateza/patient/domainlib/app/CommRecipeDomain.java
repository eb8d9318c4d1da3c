/*
 * Groups doctor teams, a movement plan, medical schemes, a diagnosis string and actions in public
 * fields on top of BaseDomain.
 */
package com.quateza.patient.domainlib.app;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

import com.quateza.patient.domainlib.sport.MovementPlanDomain;

import java.util.List;

public class CommRecipeDomain extends BaseDomain {
	public List<DoctorTeamDomain> myDoctors;//本次处方需要与之沟通的医生
	public MovementPlanDomain movementPlanDto;//运动计划
	public List<MedicalSchemeDomain> medicalSchemeDtoList;//诊疗方案及饮食指导
	public String diagnosis; // 诊断
	public List<ActionDomain> actions; //点击医生头像,功能展示

}
