/*
 * Result wrapper for one task; data carries the patient name, case, task and team ids, status,
 * category and its index, a title, a date, messages, a guide, feedback items and picture strings.
 */
package com.torsavel.postop.paitent.android.domain.http.service.home;

import com.torsavel.postop.paitent.android.domain.home.CheckDetailInfoDomain;
import com.torsavel.postop.paitent.android.domain.home.CheckMessageInfoDomain;
import com.torsavel.postop.paitent.android.domain.recovery.GuidesDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultTaskDomain extends HttpResultDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public DataDomain data;

	public class DataDomain implements Serializable {

		private static final long serialVersionUID = 1L;

		public String patientName;

		public long caseId;

		public long taskId;

		public int taskStatus;
		
		public String category;
		
		public int categoryIndex;

		public String title;
		
		/**
		 * Boxed Long, so it can be null when no date is set, unlike the primitive ids, which
		 * default to 0.
		 */
		public Long exactDate;

		public List<CheckMessageInfoDomain> messages;

		public GuidesDomain guide;

		public List<CheckDetailInfoDomain> feedbackItems;

		public List<String> pictures;
		
		public long teamId;
	}

}
