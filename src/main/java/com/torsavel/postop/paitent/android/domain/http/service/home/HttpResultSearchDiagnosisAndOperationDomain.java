package com.torsavel.postop.paitent.android.domain.http.service.home;

import com.torsavel.postop.paitent.android.domain.home.SearchDiagnoseAndOperationDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 诊断、手术搜索（分页）的返回
 */
public class HttpResultSearchDiagnosisAndOperationDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {

        private static final long serialVersionUID = 1L;

        public List<SearchDiagnoseAndOperationDomain> content;

        public int number;

        public int totalPages;
    }
}
