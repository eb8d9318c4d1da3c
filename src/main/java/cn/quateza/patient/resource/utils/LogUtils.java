package cn.quateza.patient.resource.utils;

import android.util.Log;

/**
 * Log switch for the modules: nothing is written until setLogLevel(true).
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    private static boolean isLog = false;

    public static void setLogLevel(boolean log) {
        isLog = log;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isLog && msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (isLog && msg != null) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isLog && msg != null) {
            Log.e(TAG, msg);
        }
    }
}
