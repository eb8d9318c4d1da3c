/*
 * Captures app and device details and flattens them into a string map with eight fixed keys for
 * request parameters.
 */
package com.torsavel.postop.paitent.android.domain.logo;

import java.io.Serializable;
import java.util.HashMap;

public class DeviceInfoDomain implements Serializable{


    private static final long serialVersionUID = 1L;
    public int appType;
    public String appVersion;
    public String deviceModel;
    public String mobileOs;
    public String mobileOsVersion;
    public String uuid;
    public String carrier;
    public String resolution;

    public DeviceInfoDomain(int appType, String appVersion, String deviceModel, String mobileOs, String mobileOsVersion, String uuid, String carrier, String resolution) {
        this.appType = appType;
        this.appVersion = appVersion;
        this.deviceModel = deviceModel;
        this.mobileOs = mobileOs;
        this.mobileOsVersion = mobileOsVersion;
        this.uuid = uuid;
        this.carrier = carrier;
        this.resolution = resolution;
    }

    /**
     * Builds a new HashMap on each call. Each value is joined to an empty string, so a null field
     * becomes the text "null" instead of a null entry, and appType becomes its decimal text; for
     * example, 2 becomes "2".
     */
    public HashMap<String, String> getDeviceInfoParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appType", "" + appType);
        map.put("appVersion", "" + appVersion);
        map.put("deviceModel", "" + deviceModel);
        map.put("mobileOs", "" + mobileOs);
        map.put("mobileOsVersion", "" + mobileOsVersion);
        map.put("uuid", "" + uuid);
        map.put("carrier", "" + carrier);
        map.put("resolution", "" + resolution);
        return map;
    }
}
