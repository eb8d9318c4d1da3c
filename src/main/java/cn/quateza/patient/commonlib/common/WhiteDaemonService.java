package cn.quateza.patient.commonlib.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cn.quateza.patient.commonlib.R;

/**
 * @desp 前台保活服务: keeps the process in the foreground with an ongoing notification while a
 * sport runs (KeepLiveHelper starts and stops it).
 */
public class WhiteDaemonService extends Service {

    private static final String EXTRA_NOTIFY_ID = "extra_notify_id";
    private static final String CHANNEL_ID = "common_keep_live";
    private static final int DEFAULT_NOTIFY_ID = 1;

    public static void startDaemonService(Context context, int notifyId) {
        Intent intent = new Intent(context, WhiteDaemonService.class);
        intent.putExtra(EXTRA_NOTIFY_ID, notifyId);
        context.startService(intent);
    }

    public static void stopDaemonService(Context context) {
        context.stopService(new Intent(context, WhiteDaemonService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int notifyId = intent != null ? intent.getIntExtra(EXTRA_NOTIFY_ID, DEFAULT_NOTIFY_ID) : DEFAULT_NOTIFY_ID;
        startForeground(notifyId, buildNotification());
        return START_STICKY;
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.common_keep_live_channel), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_menu_info_details)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(getString(R.string.common_keep_live_text))
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
