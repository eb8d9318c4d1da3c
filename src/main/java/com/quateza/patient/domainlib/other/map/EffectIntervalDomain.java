/*
 * Pairs a LocationDomain point with the speed and planar distance recorded for it, all set once by
 * the constructor.
 */
package com.quateza.patient.domainlib.other.map;

public class EffectIntervalDomain {
    public float speed;   //有效点的速度值
    public float distance;  //有效点间的平面距离
    public LocationDomain domain;  //有效的定位点

    public EffectIntervalDomain(float speed, float distance, LocationDomain domain) {
        this.speed = speed;
        this.distance = distance;
        this.domain = domain;
    }
}
