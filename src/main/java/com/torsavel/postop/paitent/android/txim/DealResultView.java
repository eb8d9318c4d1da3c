/*
 * Receives the result of an IM login. On success it clears the retry flag, touches the SelfDBEvent
 * singleton and posts refresh_message_point with -1 on RxBus. A first 6208 failure logs in again
 * with this same listener. Any other code, or a second 6208 in a row, shows a toast and still runs
 * the success path while the app user is logged in. ErrorUtil reports every failure.
 */
package com.torsavel.postop.paitent.android.txim;

import cn.quateza.patient.resource.rx.RxBus;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.TXUserDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.txim.business.SelfDBEvent;
import com.torsavel.tx.imlib.ErrorUtil;
import com.torsavel.tx.imlib.presenter.TxImLoginPersenter;
import com.torsavel.tx.imlib.viewfeatures.OnTimConnectListener;

public class DealResultView implements OnTimConnectListener {
    /**
     * Set only while a 6208 retry is in flight, so a second 6208 in a row does not retry again.
     */
    private boolean mRetriedLogin;

    @Override
    public void onSuccess() {
        mRetriedLogin = false;
        SelfDBEvent.getInstance();
        RxBus.getInstanse().post("refresh_message_point", Integer.valueOf(-1));
    }

    @Override
    public void onFailed(int code, String message) {
        // Example: a first 6208 gives retry=true and sets the flag. If that login fails with 6208
        // again, retry=false, the flag clears, and the case falls through to the 6012 handling.
        boolean retry = code == 6208 && !mRetriedLogin;
        mRetriedLogin = retry;
        switch (code) {
            case 6208:
                // This retries once with this same listener; a repeated failure with this code
                // is handled like the other failures below.
                if (retry) {
                    loginTXIM();
                    break;
                }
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
        ErrorUtil.sendImLoginError(BaseApplication.getAppContext(), code, "");
    }

    @Override
    public boolean isUserLogin() {
        return DataComm.isLogin(BaseApplication.getAppContext());
    }

    public void loginTXIM() {
        // With no tencentIMDto nothing is started and no callback follows, so the retry chain
        // simply stops.
        TXUserDomain txUserDomain = MyViewTool.getUser().tencentIMDto;
        if (txUserDomain != null) {
            // Replaces the IM id with the app user's id as a string before logging in.
            txUserDomain.id = MyViewTool.getUser().id + "";
            TxImLoginPersenter.getInstance().start(BaseApplication.getAppContext(), Integer.valueOf(txUserDomain.appId), Integer.valueOf(txUserDomain.accountType), txUserDomain.id, txUserDomain.userSig, Constants.TX_IM_LOG_LEVEL, this);
        }
    }
}
