/*
 * Three float distance thresholds; any value left unset stays at Java's default of 0.0f.
 */
package com.quateza.patient.domainlib.app;

import cn.quateza.patient.resource.domain.BaseDomain;

public class GpsConfiguration extends BaseDomain {

    public float maxAccuracyDistance;
    public float minDistanceBetweenPoints;
    public float maxDistanceBetweenPoints;
}
