/*
 * Carries a payment outcome as one success flag, which toString prints.
 */
package com.quateza.patient.domainlib.other.pay;

import cn.quateza.patient.resource.domain.BaseDomain;

public class ResultPayDomain extends BaseDomain {
    public boolean success;

    @Override
    public String toString() {
        return "ResultPayDomain {success=" + success + "}";
    }
}
