/*
 * Mutable holder of a single int, set at construction.
 */
package com.quateza.patient.domainlib.other.map;

public class NumDomain {

    public int num;

    public NumDomain(int num) {
        this.num = num;
    }
}
