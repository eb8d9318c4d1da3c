// Stand-in for Qiyu customer service's StatusBarNotificationConfig: the screen a notice tap opens.
package com.qiyukf.unicorn.api;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
}
