package com.torsavel.tx.imlib;

public class IMConstant {
    /**
     * IM app ids are kept apart for dev, test and release builds; the long push ids below split
     * only into test and release.
     */
    public final static int DEV_APPID = 0; // placeholder: IM SDK app id
    public final static int TEST_APPID = 0; // placeholder: IM SDK app id
    public final static int RELEASE_APPID = 0; // placeholder: IM SDK app id
    /**
     * 推送证书ID
     * MI: 小米
     * HW: 华为
     */
    public final static long RELEASE_MIBUSSID = 0L; // placeholder
    public final static long RELEASE_HWBUSSID = 0L; // placeholder
    public final static long TEST_MIBUSSID = 0L; // placeholder
    public final static long TEST_HWBUSSID = 0L; // placeholder
}
