package com.torsavel.postop.paitent.android.business.baidu;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import cn.quateza.patient.resource.app.BaseApplication;

import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.base.LocationDomain;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.io.IOException;
import java.util.List;

/**
 * Serves a location cached in memory and in SharedPreferences, refreshed from the system's last
 * known fix once the cache is 10 minutes old.
 */
public class SysLocation {

    public static final String TAG = "LocationProvider";
    public static LocationDomain locationDomain = null;

    public static LocationDomain getLocation() {
        LocationDomain tempLocation = null;
        long nowTime = System.currentTimeMillis();
        if (locationDomain != null) {
            tempLocation = locationDomain;
        }
        // 10 * 60 * 1000 = 600000 ms. A memory copy younger than this is returned directly;
        // otherwise the persisted copy is tried.
        if (tempLocation == null || (nowTime - locationDomain.timestamp >= 10 * 60 * 1000)) {
            String oldLocation = SharedPreferencesTool.getSharedPreferences(BaseApplication.getAppContext(), PathUtil.SP_LOCATION_DOMAIN, "");
            if (!TextUtils.isEmpty(oldLocation)) {
                try {
                    // Unparsable JSON is ignored, and tempLocation keeps the in-memory value.
                    tempLocation = GsonUtil.toDomain(oldLocation, LocationDomain.class);
                } catch (Exception e) {
                }
            }
            if (tempLocation != null) {
                // A fresh persisted copy is returned without being stored in locationDomain.
                if (nowTime - tempLocation.timestamp < 10 * 60 * 1000) {
                    return tempLocation;
                }
            }
            String contextService = Context.LOCATION_SERVICE;
            LocationManager locationManager = (LocationManager) BaseApplication.getAppContext().getSystemService(contextService);
            List<String> ps = locationManager.getProviders(true);
            String locationProvider = null;
            // Only enabled providers count, and the network provider is preferred over GPS.
            if (ps.contains(LocationManager.NETWORK_PROVIDER)) {
                locationProvider = LocationManager.NETWORK_PROVIDER;
                LogHelper.i(TAG, "Network定位");
            } else if (ps.contains(LocationManager.GPS_PROVIDER)) {
                locationProvider = LocationManager.GPS_PROVIDER;
                LogHelper.i(TAG, "GPS定位");

            } else {
                LogHelper.i(TAG, "定位失败......");
                // With no enabled provider, the cached value is returned even if it is stale or
                // null.
                return tempLocation;
            }
            // Reads only the last known fix without requesting a new one, and the result can be
            // null.
            android.location.Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                // A null from getAddress replaces the cached value, so the method then returns
                // null.
                tempLocation = getAddress(location);
            }
            if (tempLocation != null) {
                // Only a geocoded result is persisted and kept in memory.
                SharedPreferencesTool.setEditor(BaseApplication.getAppContext(), PathUtil.SP_LOCATION_DOMAIN, GsonUtil.toJson(tempLocation));
                locationDomain = tempLocation;
                String locationStr = "定位成功 : " + "维度：" + locationDomain.lontitude + "\n" + "经度：" + locationDomain.latitude + "\n" + "市：" + locationDomain.city + "\n" + "地址："
                        + locationDomain.address;
                LogHelper.e(TAG, locationStr);
            }
        }
        return tempLocation;
    }

    /**
     * Reverse-geocodes one result. Returns null when the list is empty or the lookup throws
     * IOException; latitude and longitude are stored as strings.
     */
    private static LocationDomain getAddress(Location location) {
        LocationDomain locationDomain = null;
        Geocoder geocoder = new Geocoder(BaseApplication.getAppContext());
        Geocoder.isPresent();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && list.size() > 0) {
                if (locationDomain == null) {
                    locationDomain = new LocationDomain();
                }
                locationDomain.latitude = location.getLatitude() + "";
                locationDomain.lontitude = location.getLongitude() + "";
                Address ad = list.get(0);
                // getMaxAddressLineIndex() 返回最大下标，需包含该行
                for (int i = 0; i <= ad.getMaxAddressLineIndex(); i++) {
                    stringBuilder.append(ad.getAddressLine(i)).append("\n");
                }
                // Address lines end in "\n" and the fields after them are joined by "_". A null
                // field appears as "null", e.g. lines "A","B" with only latitude 1.0 and longitude
                // 2.0 set give "A\nB\nnull_null_null_null_null_null_null_null_null_1.0_2.0".
                stringBuilder.append(ad.getCountryName()).append("_");
                stringBuilder.append(ad.getFeatureName()).append("_");
                stringBuilder.append(ad.getLocality()).append("_");
                locationDomain.city = ad.getLocality();
                stringBuilder.append(ad.getPostalCode()).append("_");
                stringBuilder.append(ad.getCountryCode()).append("_");
                stringBuilder.append(ad.getAdminArea()).append("_");
                stringBuilder.append(ad.getSubAdminArea()).append("_");
                stringBuilder.append(ad.getThoroughfare()).append("_");
                stringBuilder.append(ad.getSubLocality()).append("_");
                stringBuilder.append(ad.getLatitude()).append("_");
                stringBuilder.append(ad.getLongitude());
                locationDomain.address = stringBuilder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return locationDomain;
    }

}
