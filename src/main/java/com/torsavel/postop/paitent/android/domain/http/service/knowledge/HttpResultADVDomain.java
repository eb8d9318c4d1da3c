/*
 * Models a server reply whose data field holds one page of AdvDomain items, beside the fields
 * HttpResultDomain declares. The inner DataDomain keeps the page flags and counters next to the
 * content list.
 */
package com.torsavel.postop.paitent.android.domain.http.service.knowledge;

import com.torsavel.postop.paitent.android.domain.knowledge.AdvDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultADVDomain extends HttpResultDomain implements Serializable {


    private static final long serialVersionUID = 1L;

    public DataDomain data;

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing result object.
     */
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
        public List<AdvDomain> content;

        @Override
        public String toString() {
            // Shows only the count and the list, so with numberOfElements 2 it prints DataDomain
            // [numberOfElements=2, actions=[...]] and leaves out the paging fields.
            return "DataDomain [numberOfElements=" + numberOfElements
                    + ", actions=" + content + "]";
        }
    }

    @Override
    public String toString() {
        return "HttpResultProfileDomain [data=" + data + "]";
    }
}
