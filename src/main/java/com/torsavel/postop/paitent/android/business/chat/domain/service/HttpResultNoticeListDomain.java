/*
 * Response wrapper whose data holds one page of notices (content) plus the paging fields first,
 * last, number, size, sort and the element and page totals.
 */
package com.torsavel.postop.paitent.android.business.chat.domain.service;

import com.torsavel.postop.paitent.android.business.chat.domain.NoticeListDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultNoticeListDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable
    {

        private static final long serialVersionUID = 1L;

        public List<NoticeListDomain> content;

        /**
         * first and last are boxed Booleans, so they may be null when absent and need a null check
         * before unboxing.
         */
        public Boolean first;

        public Boolean last;

        public int number;

        public int numberOfElements;

        public int size;

        public String sort;

        public int totalElements;

        public int totalPages;
    }

}
