/*
 * Extends BaseCheckDomain rather than HttpResultDomain, and adds a PatientFlagsDomain list and a
 * postAction to whatever the base class carries.
 */
package com.torsavel.postop.paitent.android.domain.http.service.home;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.domain.home.BaseCheckDomain;
import com.torsavel.postop.paitent.android.domain.msg.PatientFlagsDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class HttpResultCheckIndicatorDomain extends BaseCheckDomain implements Serializable{

    private static final long serialVersionUID = 1L;
    public ArrayList<PatientFlagsDomain> content;
    public ActionDomain postAction;
}
