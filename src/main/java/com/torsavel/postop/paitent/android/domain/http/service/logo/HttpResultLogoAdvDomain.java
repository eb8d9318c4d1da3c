/*
 * Models a reply whose data holds a src string and one ActionDomain, beside the fields
 * HttpResultDomain declares.
 */
package com.torsavel.postop.paitent.android.domain.http.service.logo;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

/**
 * 获取启动页广告信息
 */
public class HttpResultLogoAdvDomain extends HttpResultDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public DataDomain data;

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing result object.
     */
    public class DataDomain implements Serializable {

        private static final long serialVersionUID = 1L;

        public String src;
        public ActionDomain action;
    }
}
