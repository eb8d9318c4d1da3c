/*
 * Singleton that runs the IM SDK session. start initializes the SDK through InitBusiness and, one
 * second later, loginIM builds a TIMUserConfig with status, connection, refresh, friendship, group
 * and message listeners, binds it to TIMManager and logs in with the stored user id and signature.
 * On success it sets up vendor offline push, sets the static isSuccess flag and calls the
 * listener's onSuccess. On error it clears the flag and calls onFailed. logoutTXIM clears the
 * message listeners and, if TIMManager has a login user, logs out and then clears the friend and
 * group caches.
 */
package com.quateza.patient.imchat;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.LogHelper;

import com.huawei.android.pushagent.PushManager;
import com.quateza.patient.imchat.model.FriendshipInfo;
import com.quateza.patient.imchat.model.GroupInfo;
import com.quateza.patient.imchat.utils.PushUtil;
import com.torsavel.tx.imlib.business.InitBusiness;
import com.torsavel.tx.imlib.business.LoginBusiness;
import com.torsavel.tx.imlib.event.ConnectEvent;
import com.torsavel.tx.imlib.event.FriendshipEvent;
import com.torsavel.tx.imlib.event.GroupEvent;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.torsavel.tx.imlib.event.RefreshEvent;
import com.torsavel.tx.imlib.viewfeatures.OnTimConnectListener;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 腾讯登陆presenter
 */

public class TxImLoginPersenter {
    public static final String TAG = InitBusiness.TAG;
    private static TxImLoginPersenter instance = null;

    /**
     * Set by the login callbacks: true after success, false after error; false after logout. Stays false when the
     * user has no IM credentials.
     */
    private static boolean isSuccess = false;

    private TxImLoginPersenter() {
    }

    /**
     * Lazy creation; synchronized so that concurrent first calls build only one instance.
     */
    public synchronized static TxImLoginPersenter getInstance() {
        if (instance == null) {
            instance = new TxImLoginPersenter();
        }
        return instance;
    }


    public static boolean isSuccess() {
        return isSuccess;
    }

    /**
     * SDK初始化
     */
    public void start(final OnTimConnectListener view) {
        LogHelper.d(TAG, "-------------------init start----------------");
        // Every call repeats the SDK init with logging off, including the retry that
        // DealResultView starts.
        InitBusiness.start(BaseApplication.getAppContext(), TIMLogLevel.OFF.ordinal());
        // The Handler binds to the calling thread's Looper, so start must be called from a thread
        // that has one. The login then runs on that thread one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loginIM(view);
            }
        }, 1000);

    }

    /**
     * 登录腾讯IM
     */
    private void loginIM(final OnTimConnectListener view) {
        LogHelper.d(TAG, "-------------------init loginIM----------------");
        final UserDomain userDomain = DataComm.getUserDomain(BaseApplication.getAppContext());
        // Without a user (the session ended during the delay) or its tencentIMDto nothing happens:
        // no login, no callback to view, and isSuccess is unchanged.
        if (userDomain != null && userDomain.tencentIMDto != null) {
            TIMUserConfig userConfig = new TIMUserConfig();
            // Force-offline is only logged and an expired signature is ignored, so neither of them
            // changes isSuccess or reaches the view.
            userConfig.setUserStatusListener(new TIMUserStatusListener() {
                @Override
                public void onForceOffline() {
                    LogHelper.d(TAG, "receive force offline message");
                }

                @Override
                public void onUserSigExpired() {
                }
            }).setConnectionListener(new ConnectEvent());
            //初始化refreshEvent,监听各类事件
            RefreshEvent.getInstance().init(userConfig);
            //初始化好友事件监听
            userConfig = FriendshipEvent.getInstance().init(userConfig);
            //初始化群组监听事件
            userConfig = GroupEvent.getInstance().init(userConfig);
            //初始化消息监听事件
            userConfig = MessageEvent.getInstance().init(userConfig);
            //将用户配置与通讯管理器进行绑定
            TIMManager.getInstance().setUserConfig(userConfig);
            // The app user's id serves as the IM identifier. Each callback reaches view only when
            // view is non-null.
            LoginBusiness.loginIm(userDomain.id, userDomain.tencentIMDto.userSig, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    //错误码 code 和错误描述 desc，可用于定位请求失败原因
                    isSuccess = false;
                    LogHelper.e(TAG, "loginim error---CODE: " + code + "  desc: " + desc);
                    if (view != null) {
                        view.onFailed(code, desc);
                    }
                }

                @Override
                public void onSuccess() {
                    LogHelper.d(TAG, "loginim success");
                    PushUtil.getInstance();
                    MessageEvent.getInstance();
                    String deviceMan = android.os.Build.MANUFACTURER;
                    // MiPush is set up only when the manufacturer is exactly "Xiaomi" and the code
                    // runs in the main process. The match is case-sensitive.
                    if (deviceMan.equals("Xiaomi") && shouldMiInit()) {
                        MiPushClient.registerPush(BaseApplication.getAppContext(), "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");
                        String refreshedToken = MiPushClient.getRegId(BaseApplication.getAppContext());
                        // Release builds get 2749 and test builds get 2824. Any other HTTP type
                        // keeps -1, which is still sent with the token.
                        long bussId = -1;
                        if (HttpPath.HTTP_TYPE == HttpPath.TYPE_RELEASE) {
                            bussId = 2749;
                        } else if (HttpPath.HTTP_TYPE == HttpPath.TYPE_TEST) {
                            bussId = 2824;
                        }
                        // If MiPush has no registration id yet, no offline push token is set on
                        // this login.
                        if (!TextUtils.isEmpty(refreshedToken)) {
                            TIMOfflinePushToken param = new TIMOfflinePushToken(bussId, refreshedToken);// refreshedToken为第三方推送下发的 token
                            TIMManager.getInstance().setOfflinePushToken(param, null);
                        }
                    } else if (deviceMan.equals("HUAWEI")) {
                        // For HUAWEI only a token request is made. Other manufacturers get no push
                        // setup.
                        PushManager.requestToken(BaseApplication.getAppContext());
                    }
                    // Set before the view is notified, so isSuccess() already returns true inside
                    // the view's onSuccess.
                    isSuccess = true;
                    if (view != null) {
                        view.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * True only when this pid appears in the running-process list under the package name itself,
     * meaning this is the main process. Returns false when no such entry is found.
     */
    private boolean shouldMiInit() {
        ActivityManager am = ((ActivityManager) BaseApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = BaseApplication.getAppContext().getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void logoutTXIM() {
        //登出之前注销监听接口
        MessageEvent.getInstance().clear();
        //退出登录
        String TXIMuser = TIMManager.getInstance().getLoginUser();
        // Logout, and the cache clearing after it, runs only when TIMManager reports a login user.
        // On a logout error, isSuccess and the caches are left unchanged.
        if (!TextUtils.isEmpty(TXIMuser)) {
            LoginBusiness.logout(new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    LogHelper.d(TAG, "IM登出失败");
                }

                @Override
                public void onSuccess() {
                    LogHelper.d(TAG, "IM登出成功");
                    isSuccess = false;
                    MessageEvent.getInstance().clear();
                    FriendshipInfo.getInstance().clear();
                    GroupInfo.getInstance().clear();
                }
            });
        }
    }
}
