/*
 * Result wrapper for a search reply whose data holds a doctor_list of DoctorDomain entries and a
 * separate list of strings.
 */
package com.torsavel.postop.paitent.android.domain.http.service.search;

import com.torsavel.postop.paitent.android.domain.profile.DoctorDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultSearchDomain extends HttpResultDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public DataDomain data;

	@Override
	public String toString() {
		return "HttpResultSearchDomain [data=" + data + "]";
	}

	public class DataDomain implements Serializable {

		private static final long serialVersionUID = 1L;

		public List<DoctorDomain> doctor_list;
		
		public List<String> list;

		/**
		 * Prints list only; doctor_list does not appear in the output.
		 */
		@Override
		public String toString() {
			return "DataDomain [list=" + list + "]";
		}

	}
}
