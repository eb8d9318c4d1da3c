/*
 * Response wrapper whose data holds two strings, account and message, under the HttpResultDomain
 * base.
 */
package com.torsavel.postop.paitent.android.business.chat.domain.service;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultSupporInfoDomain  extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public DataDomain data;

    public class DataDomain implements Serializable
    {

        private static final long serialVersionUID = 1L;
        public String account;
        public String message;
    }

}
