// Stand-in for JPush's JPushInterface (push service), written from this app's calls. There is no push
// server, so no notice arrives; init and the notification builders are kept, and setAlias answers
// code 0 with the alias given (no tags) on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {
    /** The Intent extra carrying a notice's custom JSON. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debugMode;
    private static Context appContext;
    private static final Map<Integer, BasicPushNotificationBuilder> BUILDERS = new HashMap<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        synchronized (BUILDERS) {
            BUILDERS.put(id, builder);
        }
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }
}
