// Stand-in for Qiyu customer service's Unicorn entry, written from this app's calls. There is no
// customer-service server: init, options and user info are kept as given; the service counts as
// available once init got an app key; openServiceActivity opens the stand-in chat screen
// com.qiyukf.unicorn.standin.ServiceChatActivity (title, source, the user's own messages). No
// message comes from the service, so the unread count stays 0.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;

import com.qiyukf.unicorn.standin.ServiceChatActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Unicorn {
    private static volatile String appKey;
    private static volatile YSFOptions options;
    private static volatile UnicornImageLoader imageLoader;
    private static volatile YSFUserInfo userInfo;
    private static final List<UnreadCountChangeListener> UNREAD_LISTENERS = new CopyOnWriteArrayList<>();

    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        Unicorn.appKey = appKey;
        Unicorn.options = options;
        Unicorn.imageLoader = imageLoader;
        return isServiceAvailable();
    }

    public static void updateOptions(YSFOptions options) {
        Unicorn.options = options;
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
        Unicorn.userInfo = userInfo;
    }

    public static boolean isServiceAvailable() {
        return appKey != null && !appKey.isEmpty();
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceChatActivity.class);
        intent.putExtra(ServiceChatActivity.EXTRA_TITLE, title);
        intent.putExtra(ServiceChatActivity.EXTRA_SOURCE, source);
        YSFOptions current = options;
        intent.putExtra(ServiceChatActivity.EXTRA_HIDE_KEYBOARD,
                current != null && current.uiCustomization != null && current.uiCustomization.hideKeyboardOnEnterConsult);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            UNREAD_LISTENERS.add(listener);
        } else {
            UNREAD_LISTENERS.remove(listener);
        }
    }

    public static int getUnreadCount() {
        return 0;
    }
}
