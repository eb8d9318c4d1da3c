/*
 * Wraps a single ConversationFromServerDomain in its data field.
 */
package com.quateza.patient.domainlib.im;

import cn.quateza.patient.resource.domain.BaseDomain;

public class ResultOneMsgTXDomain extends BaseDomain{
    public ConversationFromServerDomain data;
}
