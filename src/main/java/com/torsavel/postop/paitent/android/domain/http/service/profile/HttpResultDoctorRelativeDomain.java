package com.torsavel.postop.paitent.android.domain.http.service.profile;

import com.torsavel.postop.paitent.android.domain.profile.DoctorRelativeDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 医生列表（分页）的返回
 */
public class HttpResultDoctorRelativeDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable {

        private static final long serialVersionUID = 1L;

        public List<DoctorRelativeDomain> content;

        public int number;

        public int totalPages;
    }
}
