package com.torsavel.postop.paitent.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.torsavel.postop.paitent.android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tencent";
    public static final int VERSION_CODE = 39;
    public static final String VERSION_NAME = "4.7.2.0";
    public static final boolean isDebug = false;
    public static final boolean recordCrash = true;
    public static final int serviceType = 1;
}
