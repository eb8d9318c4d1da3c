/*
 * One scored result item with a name, an integer score and conclusion text.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.BaseDomain;

public class FMSTestResultItemDomain extends BaseDomain {

    public String name;
    public int score;
    public String conclusion;
}
