/*
 * Serializable titled course list with a flag named isRecommand, holding
 * RehealthyTrainingDetailDomain entries and no declared serialVersionUID.
 */
package com.torsavel.postop.paitent.android.domain.home;

import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 首页康复课程
 *
 */
public class PatientHomeHealthCourseDomain implements Serializable {
    public String title;
    public boolean isRecommand;
    public List<RehealthyTrainingDetailDomain> courseList;
}
