package com.torsavel.postop.paitent.android.domain.http.service.profile;

import com.torsavel.postop.paitent.android.domain.profile.HospitalDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 医院列表的返回
 */
public class HttpResultHospitalSelectDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {

        private static final long serialVersionUID = 1L;

        public List<HospitalDomain> content;
    }
}
