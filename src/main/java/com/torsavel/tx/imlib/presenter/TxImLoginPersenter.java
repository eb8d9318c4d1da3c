/*
 * Singleton that starts the IM SDK, logs a user in and out, and records login state in a static
 * flag. start initialises the SDK first and then logs in; the result reaches an optional listener.
 * A successful login sets the flag and creates the MessageEvent singleton. logoutTXIM clears both
 * event singletons and logs out only when the SDK reports a login user. The flag is reset only
 * when logout succeeds.
 */
package com.torsavel.tx.imlib.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.quateza.patient.resource.utils.LogUtils;

import com.torsavel.tx.imlib.business.InitBusiness;
import com.torsavel.tx.imlib.business.LogBusiness;
import com.torsavel.tx.imlib.business.LoginBusiness;
import com.torsavel.tx.imlib.event.ConnectEvent;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.torsavel.tx.imlib.viewfeatures.OnTimConnectListener;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

public class TxImLoginPersenter extends Object {
    private static TxImLoginPersenter instance = null;
    /**
     * Set true in the login success callback below; false after logout.
     */
    private static boolean isSuccess = false;

    private TxImLoginPersenter() {
    }

    /**
     * 单例模式获取唯一的TxImLoginPersenter对象.
     *
     * @return 单例TxImLoginPersenter
     */
    public synchronized static TxImLoginPersenter getInstance() {
        // Lazy creation is guarded by the synchronized method, so concurrent callers get the same
        // instance.
        if (instance == null) {
            instance = new TxImLoginPersenter();
        }
        return instance;
    }


    public static boolean isSuccess() {
        return isSuccess;
    }

    public void start(Context ct, int appId, int accountType, String userId, String userSig, int logLevel, final OnTimConnectListener view) {

        LogBusiness.e("-------------------init start----------------");
        // getInstance runs only for its side effect, and only when the SDK has no connection
        // listener; the returned object is discarded.
        if (TIMManager.getInstance().getConnectionListener() == null) {
            ConnectEvent.getInstance();
        }
        //初始化
        InitBusiness.start(ct, logLevel);
        //登录
        LoginBusiness.loginIm(appId, accountType,
                userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogBusiness.e("loginim error---CODE: " + code + "  desc: " + desc);

                // The listener is optional; with null, errors are only logged.
                if (view != null)
                    view.onFailed(code, desc);

            }

            @Override
            public void onSuccess() {
                LogBusiness.d("loginim success");

                isSuccess = true;
                // The message observable is created only once login succeeds, before the listener
                // hears of it.
                MessageEvent.getInstance();
                if (view != null)
                    view.onSuccess();

            }

        });
    }

    /**
     * 登出IM
     */
    public void logoutTXIM() {
        // Both event singletons are cleared whether or not a user is logged in.
        ConnectEvent.getInstance().clear();
        MessageEvent.getInstance().clear();
        String TXIMuser = TIMManager.getInstance().getLoginUser();
        // Logout is requested only when the SDK reports a login user. A failure is only logged.
        if (!TextUtils.isEmpty(TXIMuser)) {//用户名不为空,说明登录过
            LoginBusiness.logout(new TIMCallBack() {//登出腾讯IM
                @Override
                public void onError(int i, String s) {

                    LogUtils.d("TIM", "IM登出失败");
                }

                @Override
                public void onSuccess() {
                    LogUtils.d("TIM", "IM登出成功");
                    // If logout fails, isSuccess keeps its previous value.
                    isSuccess = false;
                }
            });
        }

    }

}
