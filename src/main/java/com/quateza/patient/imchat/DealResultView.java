/*
 * Listener for the result of an IM login. On success it fires the refresh event. On failure it
 * either retries the login once or shows a toast, and it reports every failure through ErrorUtil.
 */
package com.quateza.patient.imchat;

import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.torsavel.tx.imlib.ErrorUtil;
import com.torsavel.tx.imlib.event.RefreshEvent;
import com.torsavel.tx.imlib.viewfeatures.OnTimConnectListener;

/**
 * IM 登陆返回结果
 */

public class DealResultView implements OnTimConnectListener {
    /**
     * True only between an automatic 6208 retry and the next callback. onSuccess and any other
     * failure reset it, so a later 6208 retries again.
     */
    private boolean mRetriedLogin;

    @Override
    public void onSuccess() {
        mRetriedLogin = false;
        RefreshEvent.getInstance().onRefresh();
    }

    @Override
    public void onFailed(int code, String data) {
        // Code 6208 reruns the whole init-and-login sequence once; a repeated 6208, like any other
        // code, shows a toast and, if the app user is still logged in, fires the refresh anyway.
        boolean retry = code == 6208 && !mRetriedLogin;
        mRetriedLogin = retry;
        switch (code) {
            case 6208:
                if (retry) {
                    loginTXIM();
                    break;
                }
            // A 6208 that was already retried falls through to here and gets the same toast and
            // refresh as the default branch.
            case 6012:
                ToastUtil.showTost(BaseApplication.getAppContext(), "无法获取聊天信息,可能暂时无法聊天");
                if (DataComm.isLogin(BaseApplication.getAppContext())) {
                    onSuccess();
                }
                break;
            default:
                ToastUtil.showTost(BaseApplication.getAppContext(), "无法获取聊天信息,可能暂时无法聊天");
                if (DataComm.isLogin(BaseApplication.getAppContext())) {
                    onSuccess();
                }
                break;
        }

        // Runs after every branch, including the retry branch, so each failed attempt is reported
        // once, with an empty message instead of data.
        ErrorUtil.sendImLoginError(BaseApplication.getAppContext(),code, "");
    }


    @Override
    public boolean isUserLogin() {
        return DataComm.isLogin(BaseApplication.getAppContext());
    }

    public void loginTXIM() {
        // Passes this same instance as the listener, so mRetriedLogin carries over to the result
        // of the retry.
        TxImLoginPersenter.getInstance().start(this);
    }
}
