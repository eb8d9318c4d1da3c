/*
 * Result wrapper whose data is a YuntongxunDomain; toString embeds that object through its own
 * toString.
 */
package com.torsavel.postop.paitent.android.domain.http.service.logo;

import com.torsavel.postop.paitent.android.domain.logo.YuntongxunDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultYuntongxunDomain extends HttpResultDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public YuntongxunDomain data;

	@Override
	public String toString() {
		return "HttpResultYuntongxunDomain [data=" + data + "]";
	}
	
	
}
