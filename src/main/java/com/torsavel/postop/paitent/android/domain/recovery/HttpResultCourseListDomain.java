/*
 * Serializable holder of RehealthyTrainingDetailDomain entries in courseList plus a separate
 * nextAction ActionDomain; both fields are null until assigned.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class HttpResultCourseListDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<RehealthyTrainingDetailDomain> courseList;
	public ActionDomain nextAction;
}
