/*
 * Reads device, package and network facts from Android system services. getDeviceInfo builds a
 * DeviceInfoDomain from the SIM subscriber id, the version name, the build model and OS release, a
 * MAC-based id and the screen size from MyViewTool. Each other helper answers one question and
 * returns a fixed fallback when its lookup fails.
 */
package com.torsavel.postop.paitent.android.comm.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torsavel.postop.paitent.android.domain.logo.DeviceInfoDomain;
import com.torsavel.postop.sdk.android.tool.NetworkTool;

public class DeviceInfoTool {

    public static String OS_TYPE_ANDROID = "android";
    public static int APP_TYPE_PATIENT = 1;

    public static DeviceInfoDomain getDeviceInfo(Context mContext) {
        // 根据设备状态，生产设备信息entity
        DeviceInfoDomain domain = null;
        TelephonyManager manager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The IMSI can be null, for example with no SIM, and is passed on unchanged.
        String imsi = manager.getSubscriberId();// 国际移动用户识别码(IMSI)
        // 获取android设备信息

        int app_type = APP_TYPE_PATIENT;
        String os_type = OS_TYPE_ANDROID;
        // Concatenating with an empty string turns a null version name into the text "null".
        String app_version = "" + getVersionName(mContext);
        String device_modle = Build.MODEL;

        String os_version = Build.VERSION.RELEASE;
        String uuid = NetworkTool.getMac(mContext);
        int width = MyViewTool.getWindow().width;
        int hight = MyViewTool.getWindow().hight;
        // Resolution is written as width*height, so 1080 and 1920 give 1080*1920.
        String device_resolving = width + "*" + hight;

        domain = new DeviceInfoDomain(app_type, app_version, device_modle,
                os_type, os_version, uuid, imsi, device_resolving);

        return domain;
    }

    /**
     * 获取version_code
     *
     * @param context
     * @return
     */
    public static int getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws, so 0 means the version is unknown.
        return 0;
    }

    public static String getChannelName(Activity activity) {
        String value = "shangyichannel";
        try {
            ApplicationInfo appInfo = null;
            appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            // If metaData is null, the NullPointerException is caught below and the default name
            // is kept. If the key is absent, getString returns null, so the method can return
            // null.
            value = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
        } catch (Exception e) {

            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取VersionName
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback version name, used only when the package lookup throws.
        return "3.0.0.0";
    }

    /**
     * IMSI运营商_MNC , 运营商，移动联通电信 , 可用来判断是否存在SIM卡
     *
     * @param mnc
     * @return
     */
    public static String getCarrierByEMSI(String mnc) {
        String carrier = null;
        // Matching is by the leading five digits, country code 460 plus the network code. For
        // example, 460021234 gives the first carrier string, while null, empty or unmatched input
        // returns null.
        if (!TextUtils.isEmpty(mnc)) {
            if (mnc.startsWith("46000") || mnc.startsWith("46002")) {
                carrier = "中国移动";
            } else if (mnc.startsWith("46001")) {
                carrier = "中国联通";
            } else if (mnc.startsWith("46003")) {
                carrier = "中国电信";
            }
        }
        return carrier;
    }

    // 获取网络状态 WIFI、MOBILE 或无网络
    public static String getNetWorkType(Context context) {
        String mNetWorkType = "NONetwork";
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        // Only a connected active network counts. A connected network whose type is neither WIFI
        // nor MOBILE also leaves NONetwork.
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();

            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = "WIFI";
            } else if (type.equalsIgnoreCase("MOBILE")) {
                mNetWorkType = "MOBILE";
            }
        }
        return mNetWorkType;
    }

}
