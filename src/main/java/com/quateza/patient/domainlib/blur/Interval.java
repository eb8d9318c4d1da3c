/*
 * Labelled integer range with lower and upper bounds, used as the element type of the interval
 * lists in the evaluation types.
 */
package com.quateza.patient.domainlib.blur;

import cn.quateza.patient.resource.domain.BaseDomain;

public class Interval extends BaseDomain {
    public int lower;//区间下限
    public int upper;//区间上限
    public String desc;
}
