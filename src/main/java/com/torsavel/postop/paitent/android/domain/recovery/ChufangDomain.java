/*
 * Serializable record of name, sex and age fields, diagnosis text, a ChufangDoctorDomain and three
 * separate lists of RehealthyTrainingDetailDomain.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;

import java.io.Serializable;
import java.util.List;

public class ChufangDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String userName;
	/**
	 * sex and age are boxed and stay null if never set, while createdTime is a primitive long that
	 * defaults to 0.
	 */
	public Integer sex;
	public Long age;
	public String number;
	public String name;
	public String clinicalDiagnosisDesc;
	public String doctorName;
	public ChufangDoctorDomain fupDoctorPlanDto;
	public long createdTime;
	public boolean isChufang;
	public List<RehealthyTrainingDetailDomain> pabulumCourse;
	public List<RehealthyTrainingDetailDomain> mentalityCourse;
	public List<RehealthyTrainingDetailDomain> sportCourse;
}
