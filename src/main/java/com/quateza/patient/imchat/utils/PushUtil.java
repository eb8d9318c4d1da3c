package com.quateza.patient.imchat.utils;

import android.app.NotificationManager;
import android.content.Context;

import cn.quateza.patient.resource.app.BaseApplication;

/**
 * The chat's notice in the status bar (one id, a new notice replaces the last); reset clears it
 * when the user opens the message list.
 */
public class PushUtil {

    private static PushUtil instance = new PushUtil();

    private final int pushId = 1;

    private PushUtil() {
    }

    public static PushUtil getInstance() {
        return instance;
    }

    public void reset() {
        NotificationManager mNotificationManager = (NotificationManager) BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(pushId);
    }
}
