/*
 * Result wrapper whose data describes one page of RecoveryDetailDomain entries, with total and
 * per-page counts, first and last flags, a page number and a sort string.
 */
package com.torsavel.postop.paitent.android.domain.http.service.profile;

import com.torsavel.postop.paitent.android.domain.recovery.RecoveryDetailDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultMyRecoveryPlayDomain extends HttpResultDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public DataDomain data;

	@Override
	public String toString() {
		return "HttpResultProfileDomain [data=" + data + "]";
	}

	/**
	 * Non-static inner class, so each instance belongs to an enclosing result object.
	 */
	public class DataDomain implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public int totalElements;

		public int totalPages;

		public int size;

		public List<RecoveryDetailDomain> content;
		
	    public boolean first;

	    public boolean last;
            
        public int numberOfElements;
            
        public int number;
        
        public String sort;
        	
		/**
		 * Prints only totalElements, totalPages, size and content; first, last, numberOfElements,
		 * number and sort are left out of the text.
		 */
		@Override
		public String toString() {
			return "DataDomain [totalElements=" + totalElements
					+ ", totalPages=" + totalPages + ", size=" + size
					+ ", content=" + content + "]";
		}

		
	}
}
