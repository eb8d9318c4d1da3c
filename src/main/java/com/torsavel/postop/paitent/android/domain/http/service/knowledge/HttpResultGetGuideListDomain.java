/*
 * Models a server reply whose data carries one page of NewsDomain content together with separate
 * AdvDomain and NewsDomain lists, beside the fields HttpResultDomain declares.
 */
package com.torsavel.postop.paitent.android.domain.http.service.knowledge;

import com.torsavel.postop.paitent.android.domain.knowledge.AdvDomain;
import com.torsavel.postop.paitent.android.domain.knowledge.NewsDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultGetGuideListDomain extends HttpResultDomain implements Serializable {


    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {


        private static final long serialVersionUID = 1L;

        public boolean last;
        /**
         * The paging counters here are long, not int as in the other page replies, so values past
         * the int range still fit.
         */
        public long totalElements;
        public long totalPages;
        public long size;
        public long number;
        public String sort;
        public boolean first;
        public long numberOfElements;
        public List<AdvDomain> advs;
        public List<NewsDomain> guides;
        public List<NewsDomain> content;
    }

    @Override
    public String toString() {
        // DataDomain has no toString override, so data prints with the default Object form of
        // class name and hash.
        return "HttpResultProfileDomain [data=" + data + "]";
    }
}
