/*
 * Reports an IM login failure to the server as an HTTP request, using an action looked up under a
 * fixed key. If no action is found, nothing is sent. On success the user sees a toast, and the
 * failure callback is empty.
 */
package com.torsavel.tx.imlib;

import android.content.Context;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.utils.ToastUtil;

import java.util.HashMap;

public class ErrorUtil {
    /**
     * 上报IM登录错误
     *
     * @param ct
     * @param code
     * @param desc
     */
    public static void sendImLoginError(final Context ct, int code, String desc) {
        final ActionDomain action = DataComm.getActionFromRoot(ct, RelComm.APP_IM_ERROR);
        if (action != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            // The user id comes from the stored user domain of the application context, not from
            // the passed context.
            params.put("userId", DataComm.getUserDomain(BaseApplication.getAppContext()).id);
            params.put("groupId", "登录错误");
            String errorInfo = "";
            // The pieces are joined without separators, so code 6013 with desc "x" yields
            // "错误码:6013错误信息:x".
            errorInfo = errorInfo + "错误码:" + code + "错误信息:" + desc;
            params.put("errorCode", errorInfo);
            Http2Service.doHttp(Object.class, action, params, null, new MyHttpCallback<Object>() {
                @Override
                public void onSuccess(Response<Object> response) {

                    ToastUtil.showTost(ct, "错误信息已发送至服务器,请等待后台处理");
                }

                @Override
                public void _onFailed(String content, String errCode, ServerException e) {

                }


            });
        }
    }
}
