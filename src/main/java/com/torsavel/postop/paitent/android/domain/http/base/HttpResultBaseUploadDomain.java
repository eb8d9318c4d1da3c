/*
 * Holds an upload response made of the fields inherited from HttpResultDomain and a nested data
 * object with a numeric status, an info string and an action status.
 */
package com.torsavel.postop.paitent.android.domain.http.base;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultBaseUploadDomain extends HttpResultDomain implements Serializable {
    
    
    private static final long serialVersionUID = 1L;
    public HttpResultDataDomain data;
    
    
    /**
     * This is a non-static inner class, so each instance belongs to an enclosing
     * HttpResultBaseUploadDomain.
     */
    public class HttpResultDataDomain implements Serializable {
        public int status;
        public String info;
        public String action_status;
        @Override
        public String toString() {
            return "HttpResultDataDomain [status=" + status + ", info=" + info
                    + ", action_status=" + action_status + "]";
        }
    }
    
    
    

}
