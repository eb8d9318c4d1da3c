/*
 * Serializable reply for opening a red packet: the remaining count as a string, an info message
 * and a follow-up ActionDomain.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.Serializable;

public class DismantleRedPacketDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 可拆剩余
     */
    public String currentCount;
    public String info;
    public ActionDomain action;
}
