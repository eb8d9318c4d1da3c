/*
 * Gathers the patient home page into one object: bindAction, a haggle reminder, signDay,
 * healthAdvs, an action list, a recommended course, recovery info, an invited list, a target heart
 * rate, dailyRead, labels, a sukang entry and coupons. Unlike most classes here, it neither
 * extends HttpResultDomain nor nests a data block, so all its fields sit at the top level. It
 * declares no serialVersionUID, so the runtime derives one from the field layout.
 */
package com.torsavel.postop.paitent.android.domain.http.service.home;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.domainlib.other.SukangAssistantDomain;
import com.torsavel.postop.paitent.android.domain.dodoshop.CouponDetailDomain;
import com.torsavel.postop.paitent.android.domain.home.AnniversaryDomain;
import com.torsavel.postop.paitent.android.domain.home.DailyRead;
import com.torsavel.postop.paitent.android.domain.home.InvitedDomain;
import com.torsavel.postop.paitent.android.domain.home.LoginInfoDomain;
import com.torsavel.postop.paitent.android.domain.home.PatientHomeHealthCourseDomain;
import com.torsavel.postop.paitent.android.domain.home.PatientHomeRecoveryInfoDomain;
import com.torsavel.postop.paitent.android.domain.home.TagDomain;
import com.torsavel.postop.paitent.android.domain.home.TargetHeartRate;
import com.torsavel.postop.paitent.android.domain.knowledge.AdvDomain;

import java.io.Serializable;
import java.util.List;

/**
 * Http result of the patient home page.
 */
public class HttpResultPatientHomeDomain implements Serializable {

	public ActionDomain bindAction ; // 绑定二维码

	public AnniversaryDomain haggleReminder; // 砍价提醒

	public LoginInfoDomain signDay ;

	/**
	 * The list fields default to null rather than empty, so code that iterates over them needs a
	 * null check first.
	 */
	public List<AdvDomain> healthAdvs;
	
	public List<ActionDomain> actions;
	
	public PatientHomeHealthCourseDomain recommend;
	
	public PatientHomeRecoveryInfoDomain recoveryInfo;
	
	public List<InvitedDomain> invitedList;
	
	public TargetHeartRate targetHeartRate;

	public DailyRead dailyRead;
	
	public List<TagDomain> labels;
	
	public SukangAssistantDomain sukang;

	public List<CouponDetailDomain> couponList;
}
