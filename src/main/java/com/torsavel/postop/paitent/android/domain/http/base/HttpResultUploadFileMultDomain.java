/*
 * Models a response whose data block describes one page of AttachmentDomain items. Next to the
 * item list, it carries total counts, the page size, a page number, a sort string and first and
 * last flags.
 */
package com.torsavel.postop.paitent.android.domain.http.base;

import com.torsavel.postop.paitent.android.domain.photo.AttachmentDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultUploadFileMultDomain extends HttpResultDomain implements
        Serializable {

    private static final long serialVersionUID = 1L;
    
    public DataDomain data;
    
    public class DataDomain implements Serializable {
        public int totalElements;
        public int totalPages;
        public int size;
        public List<AttachmentDomain> content;
        public String sort;
        public boolean last;
        public int numberOfElements;
        public int number;
        public boolean first;
        /**
         * This prints only totalElements, totalPages, size and content. The fields sort, last,
         * numberOfElements, number and first are left out, and a null content prints as null.
         */
        @Override
        public String toString() {
            return "DataDomain [totalElements=" + totalElements
                    + ", totalPages=" + totalPages + ", size=" + size
                    + ", content=" + content + "]";
        }
        
        
    }

}
