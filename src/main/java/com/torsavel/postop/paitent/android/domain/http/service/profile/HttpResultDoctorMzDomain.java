/*
 * Models a reply whose data wraps a list of Integer values, beside the fields HttpResultDomain
 * declares.
 */
package com.torsavel.postop.paitent.android.domain.http.service.profile;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 服务人数查询返回实体
 */
public class HttpResultDoctorMzDomain extends HttpResultDomain implements
        Serializable {

    private static final long serialVersionUID = 1L;

    public DataDomain data;

    /**
     * Has no serialVersionUID, so Java derives one from the class structure.
     */
    public class DataDomain implements Serializable {


        public List<Integer> content;

    }


}
