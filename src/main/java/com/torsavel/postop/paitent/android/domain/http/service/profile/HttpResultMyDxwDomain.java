/*
 * Models a reply whose data holds one page of DxwDomain entries with paging flags, int counters
 * and a sort string, beside the fields HttpResultDomain declares.
 */
package com.torsavel.postop.paitent.android.domain.http.service.profile;

import com.torsavel.postop.paitent.android.domain.profile.DxwDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultMyDxwDomain extends HttpResultDomain implements Serializable {


	private static final long serialVersionUID = 1L;

	public HttpResultMyDxwDomain.DataDomain data;

	public class DataDomain implements Serializable {


		private static final long serialVersionUID = 1L;

		public boolean last;
		public int totalElements;
		public int totalPages;
		public int size;
		public int number;
		public String sort;
		public boolean first;
		public int numberOfElements;
		public List<DxwDomain> content;

		@Override
		public String toString() {
			// Prints totals, page size and content only, leaving out sort and the flags. For
			// example, 12 elements on 2 pages of 10 give DataDomain [totalElements=12,
			// totalPages=2, size=10, content=[...]].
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
