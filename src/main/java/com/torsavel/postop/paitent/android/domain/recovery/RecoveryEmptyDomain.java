/*
 * Serializable holder of two title strings and a list of ActionDomain entries, all null until
 * assigned.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class RecoveryEmptyDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String midTitle;
	public String bottomTitle;
	public List<ActionDomain> emptyList;
}
