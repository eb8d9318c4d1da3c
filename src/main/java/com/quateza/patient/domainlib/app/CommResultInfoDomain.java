/*
 * Wraps the home, recipe, user and support objects in one BaseDomain; toString delegates to
 * GsonUtil.toJson on the whole object.
 */
package com.quateza.patient.domainlib.app;

import cn.quateza.patient.resource.domain.BaseDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

public class CommResultInfoDomain extends BaseDomain {

	public CommHomeDomain home;
	public CommRecipeDomain recipeDto;
	public UserDomain user;
	public SupportDomain supportInfo;

	@Override
	public String toString() {
		return GsonUtil.toJson(this);
	}
}
