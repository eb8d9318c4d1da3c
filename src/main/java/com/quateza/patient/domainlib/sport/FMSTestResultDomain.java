/*
 * Test result holding a list of scored items and a measurement time stored as a long.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

public class FMSTestResultDomain extends BaseDomain {
    public List<FMSTestResultItemDomain> items;
    public long measurementTime;
}
