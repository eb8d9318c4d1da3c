/*
 * Serializable title, label and action triple; PatientHomeRecoveryInfoDomain uses it for two
 * fields.
 */
package com.torsavel.postop.paitent.android.domain.home;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;

public class LableDomain implements Serializable{
    public String title;
    public String label;
    public ActionDomain action;
}
