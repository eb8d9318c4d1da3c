/*
 * Payment data on top of BaseDomain: a payment type, a sign string and an ActionDomain.
 */
package com.quateza.patient.domainlib.other.pay;

import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDomain;

public class PayDomain extends BaseDomain {

    public String paymentType;
    public String sign;
    public ActionDomain action;
}
