package com.torsavel.postop.sdk.android.tool;

import android.content.Context;

import cn.quateza.patient.resource.utils.NetWorkUtil;

/**
 * Network state.
 */
public class NetworkTool {

    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    /**
     * NETWORK_NONE (below 0) offline, else NETWORK_MOBILE or NETWORK_WIFI.
     */
    public static int NetworkType(Context context) {
        String type = NetWorkUtil.networkType(context);
        if (NetWorkUtil.NETWORK_WIFI.equals(type)) {
            return NETWORK_WIFI;
        } else if (NetWorkUtil.NETWORK_MOBILE.equals(type)) {
            return NETWORK_MOBILE;
        }
        return NETWORK_NONE;
    }

    public static boolean NetworkAvailable(Context context) {
        return NetWorkUtil.isNetConnected(context);
    }

    public static boolean WifiNetworkAvailable(Context context) {
        return NetworkType(context) == NETWORK_WIFI;
    }

    public static String getMac(Context context) {
        return NetWorkUtil.getMac(context);
    }
}
