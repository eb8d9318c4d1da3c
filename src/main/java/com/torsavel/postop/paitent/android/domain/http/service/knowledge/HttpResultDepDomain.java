/*
 * Models a server reply whose data maps each String key to a list of DepDomain entries, beside the
 * fields HttpResultDomain declares.
 */
package com.torsavel.postop.paitent.android.domain.http.service.knowledge;

import com.torsavel.postop.paitent.android.domain.knowledge.DepDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 科室信息
 */
public class HttpResultDepDomain extends HttpResultDomain implements Serializable {


	private static final long serialVersionUID = 1L;
	public Map<String, List<DepDomain>> data;

}
