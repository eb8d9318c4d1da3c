/*
 * Flat data holder for a task detail with patient fields, feedback items, messages, chart points,
 * pictures, actions and task status. It has no methods and declares no serialVersionUID, so the
 * runtime derives one from the class shape and any field change alters it.
 */
package com.torsavel.postop.paitent.android.domain.http.service.home;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.domain.home.CheckDetailInfoDomain;
import com.torsavel.postop.paitent.android.domain.home.CheckMessageInfoDomain;
import com.torsavel.postop.paitent.android.domain.home.ListPointDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HttpResultFupTaskDetailDomain implements Serializable {
	public String pageTitle   ;
	public String patientName ;
	public String operationName    ;
	public ArrayList<CheckDetailInfoDomain> feedbackItems;
	public ArrayList<CheckMessageInfoDomain> messages;
	public  String guide      ;
	public  String tip        ;
	public  String summary    ;
	public List<String> fastReplyList;
	/**
	 * Boxed Integer and Long fields such as this one stay null when they are unset, while the int
	 * and long fields default to 0. Unboxing a null throws NullPointerException.
	 */
	public Integer feedbackLevel;
	public String firstDiagnosis;
	public String category;
	public ArrayList<ListPointDomain> scaleCharts  ;
	public Integer patientSex   ;
	public Integer taskType      ;
	public  String patientAgeDisplay;
	public Long feedbackTime    ;
	public Integer taskStatus    ;
	public String taskTitleHint ;
	public String taskId;
	public ArrayList<String> pictures;
	public ArrayList<ListPointDomain> indicators;
	public List<ActionDomain> actions;
	public int businessTypeId;
	public  String recordGuid;
	public long caseId ;
	public  String completeTimeHint;
	public Long exactDate;
	public String title;
	public int followupItemType;
}
