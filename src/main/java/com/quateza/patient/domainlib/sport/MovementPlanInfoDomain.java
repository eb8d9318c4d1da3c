/*
 * One plan info entry: description, unit, picture URL and a completed value kept as a string.
 */
package com.quateza.patient.domainlib.sport;

import cn.quateza.patient.resource.domain.BaseDomain;

public class MovementPlanInfoDomain extends BaseDomain {

    public String description;
    public String unit;
    public String picUrl;
    public String completedValue;
}
