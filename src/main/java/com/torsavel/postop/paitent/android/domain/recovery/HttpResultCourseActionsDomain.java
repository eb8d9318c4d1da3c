/*
 * Serializable wrapper around a single ArrayList of ActionDomain, null until assigned.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class HttpResultCourseActionsDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<ActionDomain> actions;
}
