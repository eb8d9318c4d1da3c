/*
 * Extends HttpResultDomain with one payload, data, whose nested DataDetailDomain carries a
 * DoctorDomain, a relation flag, many string attributes and a DoctorScore with two lists of
 * DiseaseDomain.
 */
package com.torsavel.postop.paitent.android.domain.profile.doctor;

import com.torsavel.postop.paitent.android.domain.profile.DiseaseDomain;
import com.torsavel.postop.paitent.android.domain.profile.DoctorDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class DetailNative extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataDetailDomain data;

	/* 数据小数据 */
	public class DataDetailDomain implements Serializable {
		private static final long serialVersionUID = 1L;
		public DoctorDomain doctor;
		public boolean isRelative;
		public String workYear;
		public String id;
		public String genius;
		/**
		 * List of boxed Integer, so elements may be null, and the list itself is null until set.
		 */
		public List<Integer> clinicTime;
		public String startDate;
		public String teamCode;
		/***
		 * 服务器所得数据
		 */
		public String hospitalId;
		public String departmentCode;
		public String userPhoto;
		public String departmentName;
		public String hospitalName;
		public String medicalCount;
		public String userName;
		public String region;
		public String regionFullName;
		public String title;
		public String titleName;
		/**
		 * Text here, while DoctorDomain.championFlagCount is an int, so copying between them needs
		 * conversion.
		 */
		public String championFlagCount;
		public String historyMedicalCount;
		public boolean isSendFlag;
		public DoctorScore score;
	}

	/**
	 * Non-static inner class, like DataDetailDomain, so each instance is bound to an enclosing
	 * DetailNative and serializing it writes that enclosing object too; it declares no
	 * serialVersionUID, so a computed one changes whenever its fields change.
	 */
	public class DoctorScore implements Serializable {
		public int operationCount;
		public List<DiseaseDomain> disease;
		public List<DiseaseDomain> operation;
	}
}
