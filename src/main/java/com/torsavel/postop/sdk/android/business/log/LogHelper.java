package com.torsavel.postop.sdk.android.business.log;

/**
 * The log helper of the sdk: the same calls as cn.quateza.patient.resource.utils.LogHelper, plus
 * the tags of the server the app is switched to (set by IpSwitchUtil).
 */
public class LogHelper extends cn.quateza.patient.resource.utils.LogHelper {

    /** Server edition: release, test or dev. */
    public static String HTTP_TAG = "release";
    /** Prefix of the push alias: "", "t" or "d". */
    public static String JPUSH_TAG = "";
    /** Name of the chosen server as shown to the user, e.g. "(测试)"; "" for release. */
    public static String PUBLISHNAME = "";
}
