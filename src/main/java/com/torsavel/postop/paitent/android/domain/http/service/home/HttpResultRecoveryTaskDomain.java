/*
 * Carries a response whose data block holds two month strings, an emergency string, preUrl and
 * nextUrl, and the CheckDomain task list.
 */
package com.torsavel.postop.paitent.android.domain.http.service.home;

import com.quateza.patient.domainlib.followup.CheckDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultRecoveryTaskDomain extends HttpResultDomain implements Serializable{

    private static final long serialVersionUID = 1L;
    public DataDomain data;
    
    /**
     * This class is non-static, so each DataDomain holds a reference to its enclosing
     * HttpResultRecoveryTaskDomain.
     */
    public class DataDomain implements Serializable {

        private static final long serialVersionUID = 1L;
        public String month;
        public String currentMonth;
        public String emergency;
        public String preUrl;
        public String nextUrl;
        public List<CheckDomain> tasks;
         
    }
}
