/*
 * Response wrapper that adds a ResultMsgDomain payload in data to the fields inherited from
 * HttpResultDomain, kept Serializable.
 */
package com.torsavel.postop.paitent.android.txim.model.http;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultMsgTXDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public ResultMsgDomain data;
}
