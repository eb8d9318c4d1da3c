// Stand-in for Huawei push's PushManager (push service), written from this app's call. There is no push
// server, so a token request gets no token back.
package com.huawei.android.pushagent;

import android.content.Context;

public class PushManager {
    public static void requestToken(Context context) {
    }
}
