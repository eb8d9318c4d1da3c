/*
 * Base HTTP callback that screens every failure for session errors before passing it on. onFailed
 * asks checkCentreError about the server's sysStatus. Token problems and forced logouts end the
 * session through setLogout, which shows a notice, clears login data and opens the login screen.
 * Only the remaining failures reach the subclass's _onFailed.
 */
package cn.quateza.patient.commonlib.http;

import android.content.Intent;

import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.interf.HttpCallback;
import cn.quateza.patient.commonlib.service.UserServiceImpl;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;

public abstract class MyHttpCallback<T> implements HttpCallback<T> {
    //系统异常处理
    public static final int SYS_STATUS_SUCCESS = 0;//登录||成功
    public static final int SYS_STATUS_TOKENEXPIRED = 1;//token过期
    public static final int SYS_STATUS_TOKENBLACKLIST = 2;//token在黑名单中
    public static final int SYS_STATUS_TOKENNOTBIND = 3;//token未绑定用户
    public static final int SYS_STATUS_LOGOUT = 4;//退出登录
    public static final int SYS_STATUS_RELOGIN = 5;//重新登录
    public static final int SYS_STATUS_TOKENNOTEXSIT = 6;//token不存在
    public static final int SYS_STATUS_UPDATE = -2;//强制更新

    @Override
    public void onFailed(String msg, String url, ServerException exception) {
        if (checkCentreError(url, exception)) {
            _onFailed(msg, url, exception);
        }
    }


    /**
     * Returns true when the failure should reach _onFailed: a null exception, or a sysStatus
     * outside 1 to 6, such as -2. For example, sysStatus 2 logs the user out and returns false, so
     * the subclass never sees that failure.
     */
    public boolean checkCentreError(String url, ServerException e) {
        boolean result = true;
        if (e == null) {
            LogUtils.d("没有异常");
        } else {
            switch (e.sysStatus) {
                case SYS_STATUS_TOKENEXPIRED://凭证过期,需要重新登陆
                    setLogout(true);
                    result = false;
                    break;
                case SYS_STATUS_TOKENBLACKLIST://凭证在黑名单中,需要重新登陆
                    setLogout(true);
                    result = false;
                    break;
                case SYS_STATUS_TOKENNOTBIND://凭证未绑定用户
                    setLogout(true);
                    result = false;
                    break;
                case SYS_STATUS_TOKENNOTEXSIT://凭证不存在
                    setLogout(true);
                    result = false;
                    break;
                // Statuses 4 and 5 share one branch and show the signed-in-elsewhere notice
                // instead of the expired-login one.
                case SYS_STATUS_LOGOUT://需要退出
                case SYS_STATUS_RELOGIN://重新登录
                    //登出
                    setLogout(false);
                    result = false;
                    break;
            }
        }
        return result;
    }

    /**
     * 登出进入登录
     */
    public void setLogout(boolean isDelAccount) {
        // isDelAccount only picks the message; relogin clears login data the same way for both
        // values.
        if (isDelAccount) {
            ToastUtil.showTost(BaseApplication.getAppContext(), "登录失效，请重新登录");
        } else {
            ToastUtil.showTost(BaseApplication.getAppContext(), "帐号在其他地方登录");
        }
        UserServiceImpl.relogin(BaseApplication.getAppContext());
        // Opens the login route from the application context, so FLAG_ACTIVITY_NEW_TASK is needed;
        // CLEAR_TOP removes screens above an existing login activity.
        ARouter.getInstance()
                .build("/login/mainlogin")
                .withInt("EXTRA_FLAG", 1)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(BaseApplication.getAppContext());
    }

    public abstract void _onFailed(String msg, String url, ServerException exception);
}
