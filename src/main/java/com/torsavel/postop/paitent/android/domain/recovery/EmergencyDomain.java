/*
 * Serializable record of a title, a content string and one ActionDomain.
 */
package com.torsavel.postop.paitent.android.domain.recovery;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;

public class EmergencyDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String content;
	public ActionDomain emergencyAction;

}
