/*
 * Extends HttpResultDomain with a data payload whose DataDomain holds a
 * PatientHomeRecoveryInfoDomain, a title, a course list and a RecommandDomain that has its own
 * title and course list.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import com.torsavel.postop.paitent.android.domain.home.PatientHomeRecoveryInfoDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultRecommandRecoveryCoruseDomain extends HttpResultDomain implements Serializable {

	public DataDomain data;

	/**
	 * Non-static inner class, so each instance needs an enclosing object and carries it along when
	 * serialized.
	 */
	public class DataDomain implements Serializable {
		public PatientHomeRecoveryInfoDomain recoryInfo;
		public String title;
		public List<RehealthyTrainingDetailDomain> courseList;
		public RecommandDomain recommand;
	}
}
