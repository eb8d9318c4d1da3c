/*
 * Serializable heart-rate device entry for a user: device name, address and battery level, all as
 * strings.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import java.io.Serializable;

public class HeartRateDeviceDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userId;
    public String deviceName;
    public String deviceAddress;
    public String batteryLevel;

}
