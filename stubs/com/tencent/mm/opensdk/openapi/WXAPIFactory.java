// Stand-in for the WeChat OpenSDK's WXAPIFactory (WeChat service), written from this app's calls:
// createWXAPI hands out StandInWXAPI (WeChat absent, pay always unpaid), or what the maker set in
// `maker` makes when one is set (null by default; nothing in the app sets it).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    /** Makes the IWXAPI that createWXAPI hands out instead of the stand-in's. */
    public interface Maker {
        IWXAPI createWXAPI(Context context, String appId);
    }

    public static volatile Maker maker;

    public static IWXAPI createWXAPI(Context context, String appId) {
        Maker m = maker;
        return m != null ? m.createWXAPI(context, appId) : new StandInWXAPI(appId);
    }
}
