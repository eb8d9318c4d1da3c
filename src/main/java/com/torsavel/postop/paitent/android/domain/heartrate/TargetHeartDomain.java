/*
 * Serializable row of a target heart-rate test: creation time, heart-rate interval and test
 * method, all as strings.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import java.io.Serializable;

public class TargetHeartDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public String createdTimeStr;

    public String heartRateInterval;

    public String testWay;

}
