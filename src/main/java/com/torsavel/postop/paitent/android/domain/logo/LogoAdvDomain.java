/*
 * Serializable holder with an image source string, one ActionDomain and one ShareDomain, all
 * public and possibly null.
 */
package com.torsavel.postop.paitent.android.domain.logo;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ShareDomain;

import java.io.Serializable;

public class LogoAdvDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String src;
	public ActionDomain action;
	
	public ShareDomain share;

}
