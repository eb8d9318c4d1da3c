package com.torsavel.postop.paitent.android.domain.http.service.home;

import com.torsavel.postop.paitent.android.domain.home.TestingTypeDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 随访反馈记录的返回：检查检验、问卷、量表三组
 */
public class HttpResultExaminationDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {

        private static final long serialVersionUID = 1L;

        public List<TestingTypeDomain> examinations;

        public List<TestingTypeDomain> ques;

        public List<TestingTypeDomain> scales;
    }
}
