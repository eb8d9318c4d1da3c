package com.torsavel.postop.paitent.android.newframwork.presenter;

import android.app.Activity;
import android.os.CountDownTimer;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.service.interf.RootService;
import cn.quateza.patient.resource.domain.ResultShareDomain;
import cn.quateza.patient.resource.domain.VersionDomain;
import cn.quateza.patient.resource.utils.DeviceInfoUtils;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.LogUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.app.CommResultInfoDomain;
import com.quateza.patient.domainlib.app.ResultAdvDomain;
import com.quateza.patient.domainlib.app.ResultRootDomain;
import com.quateza.patient.domainlib.other.ResultStringDomain;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.newframwork.contract.SplashContract;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import rx.functions.Action1;

/**
 * 启动流程: token, root actions, then info, share settings, update and advert one after the
 * other; the advert (or none) goes to the view, which ends the splash through jump(). A failed
 * token or root call leaves the splash on its reload tip.
 */
public class SplashPresenter extends SplashContract.Presenter {
    private static final String TAG = "SplashPresenter";
    /**
     * Seconds the advert stays before the splash moves on by itself.
     */
    private static final int ADV_SECONDS = 3;

    private RootService rootService;
    private CountDownTimer advTimer;

    @Override
    public void onStart() {
        super.onStart();
        // SwitchActivity posts this once the guide shows; the splash then closes.
        mRxManager.on("finish_splash", new Action1<Object>() {
            @Override
            public void call(Object o) {
                mView.getActivity().finish();
            }
        });
    }

    private RootService getRootService() {
        if (rootService == null) {
            rootService = ARouter.getInstance().navigation(RootService.class);
        }
        return rootService;
    }

    @Override
    public void getInitDataFromHttp() {
        getToken();
    }

    @Override
    public void intentData(Activity activity) {

    }

    @Override
    public void loadDeviceInfo(Activity context) {
        DataComm.DEVICEINFO = DeviceInfoUtils.getDeviceInfo(context);
    }

    @Override
    public void getToken() {
        mRxManager.add(getRootService().token(DataComm.DEVICEINFO, new MyHttpCallback<ResultStringDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException exception) {
                mView.showError(msg);
            }

            @Override
            public void onSuccess(Response<ResultStringDomain> response) {
                DataComm.setToken(mContext, response.data.result);
                getRoot();
            }
        }));
    }

    @Override
    public void getRoot() {
        mRxManager.add(getRootService().root(new MyHttpCallback<ResultRootDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException exception) {
                mView.showError(msg);
            }

            @Override
            public void onSuccess(Response<ResultRootDomain> response) {
                ResultRootDomain root = response.data;
                DataComm.setActionList(mContext, root.actions);
                DataComm.setThirdPlats(root.appProfile);
                DataComm.setBLEDeviceNames(root.bluetoothNames);
                // The same answer in the envelope form RelUtil.getTempActionDomian reads.
                SharedPreferencesTool.setEditor(mContext, PathUtil.SP_START_DOMAIN, GsonUtil.toJson(response));
                getStart();
            }
        }));
    }

    @Override
    public void getStart() {
        getInfo();
    }

    @Override
    public void getInfo() {
        mRxManager.add(getRootService().info(new MyHttpCallback<CommResultInfoDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException exception) {
                LogUtils.d(TAG, "info: " + msg);
                getShare();
            }

            @Override
            public void onSuccess(Response<CommResultInfoDomain> response) {
                CommResultInfoDomain info = response.data;
                // The user the token is logged in on, if any (a new token answer left the account
                // logged out).
                if (info.user != null) {
                    DataComm.setUserDomain(mContext, info.user);
                }
                if (info.home != null) {
                    DataComm.setHomeDomain(info.home);
                }
                if (info.supportInfo != null) {
                    DataComm.setSupportDomain(info.supportInfo);
                }
                getShare();
            }
        }));
    }

    @Override
    public void getShare() {
        mRxManager.add(getRootService().share(new MyHttpCallback<ResultShareDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException exception) {
                LogUtils.d(TAG, "share: " + msg);
                getUpdate();
            }

            @Override
            public void onSuccess(Response<ResultShareDomain> response) {
                DataComm.setShareInfoDomain(response.data);
                getUpdate();
            }
        }));
    }

    @Override
    public void getUpdate() {
        mRxManager.add(getRootService().update(new MyHttpCallback<VersionDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException exception) {
                LogUtils.d(TAG, "update: " + msg);
                getAdv();
            }

            @Override
            public void onSuccess(Response<VersionDomain> response) {
                // No data means this version is the latest; the stored one is cleared then.
                DataComm.setVersionDomain(response.data);
                getAdv();
            }
        }));
    }

    @Override
    public void getAdv() {
        mRxManager.add(getRootService().adv(new MyHttpCallback<ResultAdvDomain>() {
            @Override
            public void _onFailed(String msg, String url, ServerException exception) {
                mView.responseStart(null);
            }

            @Override
            public void onSuccess(Response<ResultAdvDomain> response) {
                mView.responseStart(response.data);
            }
        }));
    }

    /**
     * 3-2-1 on the skip button, then jump().
     */
    @Override
    public void advCountDown() {
        cancelAnim();
        mView.updateAdvCountDown(ADV_SECONDS);
        advTimer = new CountDownTimer(ADV_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mView.updateAdvCountDown((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                jump();
            }
        };
        advTimer.start();
    }

    @Override
    public void cancelAnim() {
        if (advTimer != null) {
            advTimer.cancel();
            advTimer = null;
        }
    }

    /**
     * First start (or a guide reset from About): the guide, which closes the splash itself.
     * Otherwise the main tabs when logged in, else the login.
     */
    @Override
    public void jump() {
        cancelAnim();
        if (SharedPreferencesTool.getSharedPreferences(mContext, PathUtil.SP_GUIDE_FIRST_START, true)) {
            SharedPreferencesTool.setEditor(mContext, PathUtil.SP_GUIDE_FIRST_START, false);
            ARouter.getInstance().build("/app/switch").navigation(mContext);
        } else if (DataComm.isLogin(mContext)) {
            navToHome();
        } else {
            navToLogin();
        }
    }

    @Override
    public void navToHome() {
        ARouter.getInstance().build("/app/maintabactivity").navigation(mContext);
        mView.getActivity().finish();
    }

    @Override
    public void navToLogin() {
        ARouter.getInstance().build("/login/mainlogin").navigation(mContext);
        mView.getActivity().finish();
    }

    @Override
    public void onDestroy() {
        cancelAnim();
        super.onDestroy();
    }
}
