/*
 * Models a login-info reply whose data field holds one LoginInfoDomain, beside the fields
 * HttpResultDomain declares. toString embeds data and prints null when no payload was set.
 */
package com.torsavel.postop.paitent.android.domain.http.service.login;

import com.torsavel.postop.paitent.android.domain.home.LoginInfoDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

/**
 * 登录信息
 */
public class HttpResultLoginInfoDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;


    public LoginInfoDomain data;

    @Override
    public String toString() {
        return "HttpResultLoginInfoDomain [data=" + data + "]";
    }

}
