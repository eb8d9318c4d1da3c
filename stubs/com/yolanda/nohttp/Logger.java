/*
 * Stand-in for the NoHttp 1.0.x library (com.yolanda.nohttp), which no registry serves: a small
 * working replacement with only the members this project calls, over HttpURLConnection.
 */
package com.yolanda.nohttp;

import android.util.Log;

/**
 * NoHttp's log switch; silent until setDebug(true).
 */
public class Logger {

    private static String sTag = "NoHttp";
    private static boolean sDebug = false;

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void i(String msg) {
        if (sDebug && msg != null) {
            Log.i(sTag, msg);
        }
    }

    public static void e(String msg) {
        if (sDebug && msg != null) {
            Log.e(sTag, msg);
        }
    }
}
