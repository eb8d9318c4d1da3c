/*
 * One titled entry with a description and an image URL.
 */
package com.quateza.patient.domainlib.app;

import cn.quateza.patient.resource.domain.BaseDomain;

public class MedicalSchemeDomain extends BaseDomain {
	public String description;
	public String title;
	public String imageUrl;
}
