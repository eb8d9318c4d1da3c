// Stand-in for JPush's BasicPushNotificationBuilder (push service), written from this app's calls: the
// look of push notifications (icon, flags, defaults), kept as set.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
