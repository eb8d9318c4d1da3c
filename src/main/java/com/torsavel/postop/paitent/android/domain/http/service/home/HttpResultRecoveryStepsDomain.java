package com.torsavel.postop.paitent.android.domain.http.service.home;

import com.torsavel.postop.paitent.android.domain.recovery.RecoveryStepsDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 康复进程（分页）的返回
 */
public class HttpResultRecoveryStepsDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {

        private static final long serialVersionUID = 1L;

        public List<RecoveryStepsDomain> content;

        public int number;

        public int totalPages;
    }
}
