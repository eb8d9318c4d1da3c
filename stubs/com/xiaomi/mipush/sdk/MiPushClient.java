// Stand-in for Xiaomi push's MiPushClient (push service), written from this app's calls. There is no
// push server to register with, so no registration id is ever issued: getRegId answers null.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static String getRegId(Context context) {
        return null;
    }
}
