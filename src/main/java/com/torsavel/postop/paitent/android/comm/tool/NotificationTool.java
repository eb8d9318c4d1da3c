/*
 * Posts and removes system notifications by id through the NotificationManager of the application
 * context, so callers need no Context of their own.
 */
package com.torsavel.postop.paitent.android.comm.tool;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.quateza.patient.resource.app.BaseApplication;

public class NotificationTool {
    private NotificationTool(){}

    /**
     * Posting again with the same id replaces what is shown under that id, and cancel removes it.
     */
    public static void show(Notification notification,int notificationId){
        NotificationManager notificationManager = (NotificationManager) BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId,notification);
    }

    public static void cancel(int notificationId){
        NotificationManager notificationManager = (NotificationManager) BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }
}
