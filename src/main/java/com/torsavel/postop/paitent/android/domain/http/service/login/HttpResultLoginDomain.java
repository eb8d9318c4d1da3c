/*
 * Models a login reply whose data field holds one UserDomain, beside the fields HttpResultDomain
 * declares; toString prints that object through its own toString.
 */
package com.torsavel.postop.paitent.android.domain.http.service.login;

import cn.quateza.patient.resource.domain.UserDomain;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

/**
 * 登录信息
 */
public class HttpResultLoginDomain extends HttpResultDomain implements Serializable {


    private static final long serialVersionUID = 1L;

    public UserDomain data;

    @Override
    public String toString() {
        return "HttpResultLoginDomain [data=" + data + "]";
    }
}
