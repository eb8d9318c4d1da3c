/*
 * Holds a data block with the counters totalElements, totalPages, size, number and
 * numberOfElements, first and last flags, a sort string and the InvitedDomain list. DataDomain has
 * no toString, so printing it shows the default class name and hash form.
 */
package com.torsavel.postop.paitent.android.domain.http.service.home;

import com.torsavel.postop.paitent.android.domain.home.InvitedDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultInvitedListDomain extends HttpResultDomain implements
		Serializable {

	private static final long serialVersionUID = 1L;

	public DataDomain data;

	public class DataDomain implements Serializable {

		private static final long serialVersionUID = 1L;

		public int totalElements;
		public int totalPages;
		public int size;
		public List<InvitedDomain> content;
		public String sort;
		public boolean last;
		public int numberOfElements;
		public int number;
		public boolean first;
		

	}
}
