package com.torsavel.postop.paitent.android.domain.http.service.home;

import com.quateza.patient.domainlib.followup.TestingDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 问卷、量表题目的返回
 */
public class HttpResultTestingMainDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {

        private static final long serialVersionUID = 1L;

        public String title;

        public List<TestingDomain> items;
    }
}
