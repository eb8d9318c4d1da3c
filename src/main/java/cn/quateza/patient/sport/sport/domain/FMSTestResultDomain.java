/*
 * An FMS test result: a list of scored items and the time it was measured.
 */
package cn.quateza.patient.sport.sport.domain;

import cn.quateza.patient.resource.domain.BaseDomain;

import java.util.List;

public class FMSTestResultDomain extends BaseDomain {
    public List<FMSTestResultItemDomain> items;
    public long measurementTime;
}
