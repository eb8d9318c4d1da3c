/*
 * Serializable record with a list of PatientFlagsDomain signs and a post action, plus a nested
 * ContentDomain that carries its own signs list.
 */
package com.torsavel.postop.paitent.android.domain.msg;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseRecordDomain implements Serializable{

    private static final long serialVersionUID = 1L;

    public ArrayList<PatientFlagsDomain> signs;
    public ActionDomain postAction;
    public ContentDomain content;

    public class ContentDomain implements Serializable {
        public ArrayList<PatientFlagsDomain> signs;
    }
}
