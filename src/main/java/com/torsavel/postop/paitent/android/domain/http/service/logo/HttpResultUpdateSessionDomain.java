/*
 * Models a reply whose data is a flat map from String keys to String values, beside the fields
 * HttpResultDomain declares.
 */
package com.torsavel.postop.paitent.android.domain.http.service.logo;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.Map;

/**
 * 更新session信息
 */
public class HttpResultUpdateSessionDomain extends HttpResultDomain implements
		Serializable {

	private static final long serialVersionUID = 1L;

	public Map<String, String> data;

}
