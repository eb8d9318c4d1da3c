// Stand-in for the Yuntongxun ECSDK's ECDevice, written from this app's calls. There is no IM server:
// initial() answers onInitialized; login() with valid parameters answers CONNECT_SUCCESS (code 200)
// through the connect listener, CONNECT_FAILED before initial(); logout() answers onLogout. All
// answers come on the main thread. No audio/video support.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ECDevice {
    public enum ECConnectState {
        CONNECT_SUCCESS,
        CONNECTING,
        CONNECT_FAILED
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    // the stand-in's own error codes (negative, so none is taken for a server's)
    static final int ERR_NOT_INITIALIZED = -1;
    static final int ERR_NOT_LOGGED_IN = -2;

    private static volatile boolean initialized;
    private static volatile String loginUser;
    private static final ECChatManager CHAT_MANAGER = new ECChatManager();
    private static final ECGroupManager GROUP_MANAGER = new ECGroupManager();
    private static final ECDeskManager DESK_MANAGER = new ECDeskManager();

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void initial(Context context, final InitListener listener) {
        initialized = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitialized();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void unInitial() {
        initialized = false;
        loginUser = null;
    }

    public static void login(ECInitParams params) {
        final ECDevice.OnECDeviceConnectListener listener = params.connectListener();
        final boolean ok = initialized && params.validate();
        if (ok) {
            loginUser = params.userid();
        }
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onConnectState(ECConnectState.CONNECT_SUCCESS, ECError.ok());
                    listener.onConnect();
                } else {
                    listener.onConnectState(ECConnectState.CONNECT_FAILED,
                            new ECError(ERR_NOT_INITIALIZED, "not initialized or parameters missing"));
                }
            }
        });
    }

    public static void logout(final OnLogoutListener listener) {
        loginUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    static boolean isLoggedIn() {
        return loginUser != null;
    }

    public static boolean isSupportMedia() {
        return false;
    }

    public static ECChatManager getECChatManager() {
        return CHAT_MANAGER;
    }

    public static ECGroupManager getECGroupManager() {
        return GROUP_MANAGER;
    }

    public static ECDeskManager getECDeskManager() {
        return DESK_MANAGER;
    }
}
