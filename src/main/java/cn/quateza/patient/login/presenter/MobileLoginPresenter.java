package cn.quateza.patient.login.presenter;

import android.app.Activity;
import android.os.CountDownTimer;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.service.interf.UserService;
import cn.quateza.patient.login.contract.MobileLoginContract;
import cn.quateza.patient.resource.app.AppManager;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.app.CommResultInfoDomain;
import com.quateza.patient.domainlib.other.ResultStringDomain;

import java.util.HashMap;
import java.util.Map;

/**
 * SMS code (rel sport.user.randcode) with a resend cooldown, then login by mobile + code (rel
 * sport.user.mobile.login) through UserService, which stores the user and sets the push alias.
 */
public class MobileLoginPresenter extends MobileLoginContract.Presenter {
    /**
     * Seconds before another code may be asked for.
     */
    private static final int CODE_DELAY = 60;

    private CountDownTimer codeTimer;

    private UserService getUserService() {
        return ARouter.getInstance().navigation(UserService.class);
    }

    @Override
    public void getCode(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        mView.showDialog();
        mRxManager.add(getUserService().getCode(DataComm.getActionFromRoot(mContext, RelComm.RAND_CODE), params,
                new MyHttpCallback<ResultStringDomain>() {
                    @Override
                    public void _onFailed(String msg, String url, ServerException exception) {
                        mView.dismissDialog();
                        ToastUtil.showErrorTost(mContext, msg);
                    }

                    @Override
                    public void onSuccess(Response<ResultStringDomain> response) {
                        mView.dismissDialog();
                        mView.responseCode();
                        delayLoadingAgain();
                    }
                }));
    }

    private void delayLoadingAgain() {
        cancelAnim();
        mView.delayLoadingAgainStart();
        mView.updateBtnCodeText(CODE_DELAY);
        codeTimer = new CountDownTimer(CODE_DELAY * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mView.updateBtnCodeText((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                mView.delayLoadingAgainEnd();
            }
        };
        codeTimer.start();
    }

    public void cancelAnim() {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }

    @Override
    public void login(final String mobile, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("randCode", code);
        mView.showDialog("登录中...");
        mRxManager.add(getUserService().login(DataComm.getActionFromRoot(mContext, RelComm.SYS_U_LOGIN), params,
                new MyHttpCallback<CommResultInfoDomain>() {
                    @Override
                    public void _onFailed(String msg, String url, ServerException exception) {
                        mView.dismissDialog();
                        ToastUtil.showErrorTost(mContext, msg);
                    }

                    @Override
                    public void onSuccess(Response<CommResultInfoDomain> response) {
                        mView.dismissDialog();
                        SharedPreferencesUtil.setEditor(mContext, SpPathUtils.SP_LAST_PHONENUMBER, mobile);
                        mView.responseLogin();
                    }
                }));
    }

    /**
     * The main tabs; the login screens below them close.
     */
    @Override
    public void navToHome() {
        cancelAnim();
        ARouter.getInstance().build("/app/maintabactivity").navigation(mContext);
        AppManager.getAppManager().finishAllActivity();
    }

    @Override
    public void getInitDataFromHttp() {

    }

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void onDestroy() {
        cancelAnim();
        super.onDestroy();
    }
}
