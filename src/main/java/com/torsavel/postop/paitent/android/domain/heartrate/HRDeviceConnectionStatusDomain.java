/*
 * Serializable status report for a heart-rate device connection. It identifies the user, device,
 * time, phone and app, and carries an int connectionStatus and a free-text additional field.
 */
package com.torsavel.postop.paitent.android.domain.heartrate;

import java.io.Serializable;

public class HRDeviceConnectionStatusDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String uuid;
    public String userId;
    public String deviceName;
    public String deviceAddress;
    public String timeStamp;
    public String mobileOs;
    public String mobleModel;
    public String appVersion;
    public int connectionStatus;

    public String additional;

    /**
     * Leaves every string field null and connectionStatus 0.
     */
    public HRDeviceConnectionStatusDomain() {
    }

    public HRDeviceConnectionStatusDomain(String userId) {
        this.userId = userId;
    }

    /**
     * Sets six fields; uuid, mobileOs, mobleModel and appVersion stay null unless they are
     * assigned later.
     */
    public HRDeviceConnectionStatusDomain(String userId, String deviceName, String deviceAddress, String timeStamp, int connectionStatus, String additional) {
        this.userId = userId;
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.timeStamp = timeStamp;
        this.connectionStatus = connectionStatus;
        this.additional = additional;
    }
}
