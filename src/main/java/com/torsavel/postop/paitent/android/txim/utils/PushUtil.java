/*
 * Posts a system notification for incoming chat messages while the app is in the background. The
 * singleton registers itself with MessageEvent as soon as the class loads. Each update carrying a
 * TIMMessage goes to PushNotify, which filters the message and then posts under one fixed id, so a
 * newer message replaces the previous notification instead of stacking. reset cancels that
 * notification.
 */
package com.torsavel.postop.paitent.android.txim.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.quateza.patient.resource.app.BaseApplication;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.txim.model.MessageFactory;
import com.torsavel.postop.paitent.android.txim.model.message.MessageIm;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

import java.util.Observable;
import java.util.Observer;

public class PushUtil implements Observer{
    private static int pushNum = 0;
    /**
     * Created eagerly in the static initializer, so the observer is registered the first time
     * PushUtil is touched, for example by getInstance.
     */
    private static PushUtil instance = new PushUtil();

    /**
     * Every notification uses this id, so notify() overwrites the previous one and cancel(pushId)
     * clears it.
     */
    private final int pushId = 1;

    private PushUtil(){
        MessageEvent.getInstance().addObserver(this);
    }

    public static PushUtil getInstance(){
        return instance;
    }

    /**
     * Returns early in these cases: msg is null, the app is in the foreground, msg was sent by
     * this user, the conversation type is not Group or C2C, or MessageFactory yields no MessageIm.
     */
    private void PushNotify(TIMMessage msg){

        if (msg != null) {
            if (Foreground.get().isForeground()) {
                return;
            }
            // Only group or one-to-one messages not sent by this user pass. The empty branch lets
            // them continue, and everything else returns.
            if((msg.getConversation().getType() == TIMConversationType.Group
                    || msg.getConversation().getType() == TIMConversationType.C2C)
                    && !msg.isSelf()){

            }else{
                return;
            }
            MessageIm message = MessageFactory.getMessage(msg);
            if(message == null){
                return;
            }
            String senderStr = message.getSender();
            String contentStr = message.getSummary();

            NotificationManager mNotificationManager = (NotificationManager) BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(BaseApplication.getAppContext());
            // CLEAR_TOP with SINGLE_TOP means a tap reuses an existing MainTabActivity in the
            // task, clearing activities above it, instead of stacking a new instance.
            Intent notificationIntent = new Intent(BaseApplication.getAppContext(), MainTabActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent intent = PendingIntent.getActivity(BaseApplication.getAppContext(), 0,
                    notificationIntent, 0);
            // DEFAULT_ALL applies the default sound, vibration and lights. The ticker joins sender
            // and summary with a colon.
            mBuilder.setContentTitle(senderStr)
                    .setContentText(contentStr).setContentIntent(intent)
                    .setTicker(senderStr+":"+contentStr)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.icon_notice);
            Notification notify = mBuilder.build();
            // AUTO_CANCEL dismisses the notification once it is tapped.
            notify.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(pushId, notify);
        }

    }

    public static void resetPushNum(){
        pushNum = 0;
    }

    public void reset(){
        NotificationManager mNotificationManager = (NotificationManager) BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(pushId);
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof MessageEvent) {
            // Treats every MessageEvent payload as a TIMMessage; any other type fails this cast.
            TIMMessage msg = (TIMMessage) o;
            PushNotify(msg);
        }
    }
}
