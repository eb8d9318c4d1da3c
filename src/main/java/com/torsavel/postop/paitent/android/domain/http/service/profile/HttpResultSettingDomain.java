/*
 * Result wrapper whose data holds a push value and a list of ActionDomain entries; the wrapper and
 * its data both override toString.
 */
package com.torsavel.postop.paitent.android.domain.http.service.profile;

import cn.quateza.patient.resource.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultSettingDomain extends HttpResultDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public DataDomain data;

	@Override
	public String toString() {
		return "HttpResultProfileDomain [data=" + data + "]";
	}

	/**
	 * Inner class tied to an enclosing result; push is a primitive int, so it reads 0 when never
	 * set, while actions stays null.
	 */
	public class DataDomain implements Serializable {
		private static final long serialVersionUID = 1L;
	
        //push 状态
		public int push;

		public List<ActionDomain> actions;

		@Override
		public String toString() {
			return "DataDomain [actions=" + actions + ", push=" + push + "]";
		}

	}

}
