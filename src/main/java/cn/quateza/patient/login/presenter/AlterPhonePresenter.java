package cn.quateza.patient.login.presenter;

import android.app.Activity;
import android.os.CountDownTimer;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.service.interf.UserService;
import cn.quateza.patient.login.contract.AlterPhoneContract;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.other.ResultStringDomain;

import java.util.HashMap;
import java.util.Map;

/**
 * New phone number: an SMS code to the new number (rel sport.user.randcode), then the user's own
 * action sport.user.update.connect.mobile with number and code. The server checks both.
 */
public class AlterPhonePresenter extends AlterPhoneContract.Presenter {
    /**
     * Seconds before another code may be asked for.
     */
    private static final int CODE_DELAY = 60;

    private CountDownTimer codeTimer;

    @Override
    public void getCode() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mView.getEtPhone().getText().toString());
        UserService userService = ARouter.getInstance().navigation(UserService.class);
        mView.showDialog();
        mRxManager.add(userService.getCode(DataComm.getActionFromRoot(mContext, RelComm.RAND_CODE), params,
                new MyHttpCallback<ResultStringDomain>() {
                    @Override
                    public void _onFailed(String msg, String url, ServerException exception) {
                        mView.dismissDialog();
                        ToastUtil.showErrorTost(mContext, msg);
                    }

                    @Override
                    public void onSuccess(Response<ResultStringDomain> response) {
                        mView.dismissDialog();
                        codeCountDown();
                    }
                }));
    }

    private void codeCountDown() {
        cancelTimer();
        mView.getBtnCode().setEnabled(false);
        mView.getBtnCode().setText(CODE_DELAY + "秒");
        codeTimer = new CountDownTimer(CODE_DELAY * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mView.getBtnCode().setText((millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mView.getBtnCode().setEnabled(true);
                mView.getBtnCode().setText("重发验证码");
            }
        };
        codeTimer.start();
    }

    private void cancelTimer() {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }

    @Override
    public void alterPhone() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mView.getEtPhone().getText().toString());
        params.put("randCode", mView.getEtCode().getText().toString());
        UserDomain user = DataComm.getUserDomain(mContext);
        mView.showDialog();
        mRxManager.add(mModel.alterPhone(RelComm.getLinkDomian(user.actions, RelComm.ALTER_PHONE), params,
                new MyHttpCallback<UserDomain>() {
                    @Override
                    public void _onFailed(String msg, String url, ServerException exception) {
                        mView.dismissDialog();
                        ToastUtil.showErrorTost(mContext, msg);
                    }

                    @Override
                    public void onSuccess(Response<UserDomain> response) {
                        mView.dismissDialog();
                        mView.onAlterPhoneSuccess(response.data);
                    }
                }));
    }

    @Override
    public void getInitDataFromHttp() {

    }

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }
}
