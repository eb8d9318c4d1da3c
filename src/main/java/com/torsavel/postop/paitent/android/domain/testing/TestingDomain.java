/*
 * Serializable test entry holding a title, a description, an ActionDomain and an ImageDomain, all
 * as public mutable fields.
 */
package com.torsavel.postop.paitent.android.domain.testing;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.ImageDomain;

import java.io.Serializable;

/**
 * @Description:测试
 */
public class TestingDomain implements Serializable{
	private static final long serialVersionUID = 1L;
	public String title;
	public String desc;
	public ActionDomain action;
	public ImageDomain image;
}
