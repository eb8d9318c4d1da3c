// Stand-in for MobSDK (the base of the ShareSDK share/sign-in service), written from this app's call:
// init keeps the application context; there is no service to register with.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
