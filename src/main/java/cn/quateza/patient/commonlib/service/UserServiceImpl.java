/*
 * ARouter service, at /service/user, for login, getCode and logout requests and for ending a local
 * session. login and logout wrap the caller's callback so local state changes before the caller
 * hears of success. login stores the user and home and sets the JPush alias, while logout clears
 * stored login data and the alias. The static relogin and removeLoginData tear a session down
 * across services found through ARouter: the AirPlay connection, stored login data and the IM
 * session.
 */
package cn.quateza.patient.commonlib.service;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.http.HttpPath;
import cn.quateza.httplib.interf.HttpCallback;
import cn.quateza.httplib.interf.IRequest;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.service.interf.AirPlayService;
import cn.quateza.patient.commonlib.service.interf.IMService;
import cn.quateza.patient.commonlib.service.interf.UserService;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.LogUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.app.CommResultInfoDomain;
import com.quateza.patient.domainlib.other.ResultStringDomain;

import java.util.Map;
import java.util.Set;

@Route(name = "用户信息服务", path = "/service/user")
public class UserServiceImpl implements UserService {
    @Override
    public void init(Context context) {

    }

    /**
     * The caller's callback must be a MyHttpCallback, since both paths cast to it. Session errors
     * are screened by the wrapper's onFailed first and never reach the caller.
     */
    @Override
    public IRequest login(ActionDomain actionDomaine, Map<String, String> stringMap, HttpCallback<CommResultInfoDomain> callback) {
        IRequest iRequest = Http2Service.doHttp(
                CommResultInfoDomain.class,
                actionDomaine,
                stringMap,
                null,
                new MyHttpCallback<CommResultInfoDomain>() {
                    @Override
                    public void _onFailed(String msg, String url, ServerException exception) {
                        ((MyHttpCallback)callback)._onFailed(msg, url, exception);
                    }

                    @Override
                    public void onSuccess(Response<CommResultInfoDomain> data) {
                        // A response without a user counts as failure: the caller's _onFailed
                        // receives an empty url and a null exception.
                        if(data.data.user == null){
                            _onFailed("数据有误","",null);
                        }else{
                            // The push alias is set and the user and its home stored before the
                            // caller is told of success.
                            jPushSetAlias(BaseApplication.getAppContext(),data.data.user.id);
                            DataComm.setUserDomain(BaseApplication.getAppContext(),data.data.user);
                            if (data.data.home != null) {
                                DataComm.setHomeDomain(data.data.home);
                            }
                            ((MyHttpCallback)callback).onSuccess(data);
                        }
                    }
                }
        );
        return iRequest;
    }


    @Override
    public IRequest getCode(ActionDomain actionDomaine, Map<String, String> stringMap, HttpCallback<ResultStringDomain> callback) {
        // The caller's callback goes straight to Http2Service, with no local handling on success.
        IRequest iRequest = Http2Service.doHttp(
                ResultStringDomain.class,
                actionDomaine,
                stringMap,
                null,
                callback);
        return iRequest;
    }

    @Override
    public IRequest logout(ActionDomain actionDomaine, Map<String, String> stringMap, HttpCallback<ResultStringDomain> callback) {
        IRequest iRequest = Http2Service.doHttp(
                ResultStringDomain.class,
                actionDomaine,
                stringMap,
                null,
                new MyHttpCallback<ResultStringDomain>() {
                    @Override
                    public void _onFailed(String msg, String url, ServerException exception) {
                        ((MyHttpCallback)callback)._onFailed(msg, url, exception);
                    }

                    @Override
                    public void onSuccess(Response<ResultStringDomain> data) {
                        // Local data is cleared only after the server accepts the logout; false is
                        // the isDelAccount flag passed to DataComm.logout.
                        delLoginInfo(BaseApplication.getAppContext(), false);
                        ((MyHttpCallback)callback).onSuccess(data);
                    }
                }
                );
        return iRequest;
    }

    @Override
    public void   delLoginInfo(Context mContext, boolean isDelAccount) {
        // After the stored login data is cleared, the push alias is cleared by setting it to an
        // empty string.
        DataComm.logout(mContext,isDelAccount);
        jPushSetAlias(mContext,"");
    }

    /**
     * jpush Alias(Tag)
     *
     * @param ct
     */
    public void jPushSetAlias(Context ct,String id) {
        // A null or empty id leaves the alias empty, which clears it; otherwise the alias is
        // jpushTag followed by the id, so id 42 gives jpushTag + "42".
        String jpushAlias = "";
        if (!TextUtils.isEmpty(id)) {
            jpushAlias = HttpPath.getHttpPath().jpushTag + id;
        }
        // The result arrives later in gotResult, where code 0 means JPush accepted the alias;
        // failures are only logged, not retried.
        JPushInterface.setAlias(ct, jpushAlias, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                if (code == 0) {
                    LogUtils.d("UserServiceImpl", "register jpush succeed " + HttpPath.getHttpPath().jpushTag + id);
                } else {
                    LogUtils.d("UserServiceImpl", "register jpush failed");
                }
            }
        });
    }

    /**
     * Used when the session is invalid: it disconnects AirPlay, clears login data with
     * isDelAccount true and logs out of IM. Each service is looked up through ARouter and skipped
     * if the lookup returns null.
     */
    public static void relogin(Context mContext) {
        AirPlayService airPlayService = ARouter.getInstance().navigation(AirPlayService.class);
        if (airPlayService != null) {
            airPlayService.disConnect();
        }
        // Fetched through ARouter rather than used directly because this method is static.
        UserService userService = ARouter.getInstance().navigation(UserService.class);
        if (userService != null) {
            userService.delLoginInfo(mContext, true);
        } else {
            LogUtils.d("ARouterService", "UserService为空");
        }
        // The IM service is found by route path and cast, unlike the two class lookups above.
        IMService imService = (IMService) ARouter.getInstance().build("/im/imservice").navigation();
        if(imService!=null){
            imService.logoutIM();
        }
    }


    /**
     * Same teardown as relogin, but it passes false as isDelAccount to delLoginInfo.
     */
    public static void removeLoginData(Context mContext) {
        AirPlayService airPlayService = ARouter.getInstance().navigation(AirPlayService.class);
        if (airPlayService != null) {
            airPlayService.disConnect();
        }
        UserService userService = ARouter.getInstance().navigation(UserService.class);
        if (userService != null) {
            userService.delLoginInfo(mContext, false);
        } else {
            LogUtils.d("ARouterService", "UserService为空");
        }
        IMService imService = (IMService) ARouter.getInstance().build("/im/imservice").navigation();
        if(imService!=null){
            imService.logoutIM();
        }
    }

}
