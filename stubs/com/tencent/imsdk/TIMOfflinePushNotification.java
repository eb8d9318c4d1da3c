// Stand-in for the Tencent IM SDK (new API): an offline-push notice as TIMOfflinePushListener gets
// it. With no IM server none arrives; doNotify shows the notice's title and text in the status bar.
package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class TIMOfflinePushNotification {
    private final String title;
    private final String content;
    private final TIMGroupReceiveMessageOpt opt;

    TIMOfflinePushNotification(String title, String content, TIMGroupReceiveMessageOpt opt) {
        this.title = title;
        this.content = content;
        this.opt = opt;
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return opt;
    }

    public void doNotify(Context context, int iconId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("im", "IM", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, "im")
                .setSmallIcon(iconId).setContentTitle(title).setContentText(content).setAutoCancel(true).build();
        manager.notify(title == null ? 0 : title.hashCode(), notification);
    }
}
