package com.torsavel.postop.paitent.android.domain.http.service.home;

import com.torsavel.postop.paitent.android.domain.home.HealthDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 首页康复计划列表的返回
 */
public class HttpResultHomePageDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {

        private static final long serialVersionUID = 1L;

        public List<HealthDomain> content;
    }
}
