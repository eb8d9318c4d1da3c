/*
 * Helpers for the sharing feature, built on ShareSDK and the Android notification service.
 * showNotification posts a status-bar message and uses the caller's Handler to remove it after a
 * delay. isBindedSina and authorize both treat a platform as bound only when it is valid and its
 * stored user id is non-empty. authorize drops such a binding before it starts a fresh login, and
 * the listener receives the outcome.
 */
package com.torsavel.postop.paitent.android.business.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.torsavel.postop.paitent.android.R;

public class ShareTool {
    public static String NAME_QQ = "QQ";
    public static String NAME_SINAWEIBO = "SinaWeibo";
    public static String NAME_QZONE = "QZone";
    public static String NAME_WECHAT = "Wechat";
    public static String NAME_WECHATMOMENTS = "WechatMoments";
    public static String NAME_EMAIL = "Email";
    public static String NAME_SHORTMESSAGE = "ShortMessage";
    public static String NAME_COPY = "copylink";

    /**
     * cancelTime is a delay in milliseconds for mHandler.postDelayed; mHandler must be non-null.
     * Any exception thrown inside is printed and swallowed.
     */
    public static void showNotification(long cancelTime, String text, Handler mHandler, Context mContext) {
        try {
            final Context app = mContext.getApplicationContext();
            final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id means each call replaces the previous notification, and the cancel below
            // clears any earlier one first.
            final int id = 165191050;
            nm.cancel(id);

            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.icon, text, when);
            PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), 0);
            notification.setLatestEventInfo(app, mContext.getString(R.string.app_name), text, pi);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);

            // Removes the notification after cancelTime, on the thread that owns mHandler, unless
            // the user has already tapped it away under FLAG_AUTO_CANCEL.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (nm != null) {
                        nm.cancel(id);
                    }
                }
            }, cancelTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否绑定微博.
     */
    public static boolean isBindedSina(Context mContext) {
        // The SDK is initialised on every call, so this can run before any other sharing code.
        ShareSDK.initSDK(mContext);
        Platform plat = new SinaWeibo(mContext);
        if (plat.isValid()) {// 第三方授权
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 授权操作
     */
    public static void authorize(Platform plat, PlatformActionListener listener) {
        if (plat == null) {
            return;
        }
        // Removing a valid account with a non-empty stored user id makes the showUser call below
        // ask for authorization again instead of reusing the old token.
        if (plat.isValid()) {// 第三方授权
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                plat.removeAccount();
            }
        }
        String name = plat.getName();
        if ("SinaWeibo".equals(name)) {
            plat.SSOSetting(false);
        } else {
            plat.SSOSetting(false);
        }
        plat.setPlatformActionListener(listener); // 设置分享事件回调
        // Any result or error is delivered through the listener set on the line above.
        plat.showUser(null);
    }
}
