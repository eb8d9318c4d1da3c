package com.torsavel.tx.imlib.business;

import android.util.Log;

/**
 * IM 日志: log lines of the IM code under one tag, written only while the level is on.
 */
public class LogBusiness {

    private static final String TAG = "TXIM";

    private static boolean isLog = false;

    public static void setLogLevel(boolean log) {
        isLog = log;
    }

    public static void d(String msg) {
        if (isLog && msg != null) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isLog && msg != null) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        if (isLog && msg != null) {
            Log.e(TAG, msg);
        }
    }
}
