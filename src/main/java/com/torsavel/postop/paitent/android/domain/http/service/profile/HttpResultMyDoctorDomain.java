/*
 * Models a reply whose data holds one page of DoctorDomain entries with paging flags and int
 * counters, beside the fields HttpResultDomain declares.
 */
package com.torsavel.postop.paitent.android.domain.http.service.profile;

import com.torsavel.postop.paitent.android.domain.profile.DoctorDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultMyDoctorDomain extends HttpResultDomain implements Serializable {


	private static final long serialVersionUID = 1L;

	public DataDomain data;

	public class DataDomain implements Serializable {


		private static final long serialVersionUID = 1L;

		public boolean last;
		public int totalElements;
		public int totalPages;
		public int size;
		public int number;
		public boolean first;
		public int numberOfElements;
		public List<DoctorDomain> content;

		@Override
		public String toString() {
			// Prints totals, page size and content but skips last, first, number and
			// numberOfElements. For example, 25 elements over 3 pages of 10 give DataDomain
			// [totalElements=25, totalPages=3, size=10, content=[...]].
			return "DataDomain [totalElements=" + totalElements
					+ ", totalPages=" + totalPages + ", size=" + size
					+ ", content=" + content + "]";
		}
	}

	@Override
	public String toString() {
		return "HttpResultProfileDomain [data=" + data + "]";
	}
}
