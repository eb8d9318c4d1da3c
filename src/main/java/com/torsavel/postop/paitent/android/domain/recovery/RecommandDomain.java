/*
 * Serializable title plus a list of RehealthyTrainingDetailDomain; held by
 * HttpResultRecommandRecoveryCoruseDomain.DataDomain.recommand.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;

import java.io.Serializable;
import java.util.List;

public class RecommandDomain implements Serializable {
	public String title;
	public List<RehealthyTrainingDetailDomain> courseList;
}
