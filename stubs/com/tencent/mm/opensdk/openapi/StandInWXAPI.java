// Part of the WeChat OpenSDK stand-in (not an SDK class): the IWXAPI that WXAPIFactory hands out. There
// is no WeChat app here: registerApp answers true, the app counts as not installed and not supported,
// no request is sent (sendReq answers false), so a pay never happens and is never reported paid.
// handleIntent passes on an answer only if the intent carries one with an error or cancel code
// (EXTRA_ERR_CODE, not 0) and its kind (EXTRA_TYPE); a "done" code (0) is never passed on.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class StandInWXAPI implements IWXAPI {
    public static final String EXTRA_ERR_CODE = "wxapi.standin.errCode";
    public static final String EXTRA_TYPE = "wxapi.standin.type";

    private final String appId;
    private String registeredAppId;

    StandInWXAPI(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.registeredAppId = appId;
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE) || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        final int errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        final int type = intent.getIntExtra(EXTRA_TYPE, 0);
        if (errCode == 0) {
            return false;
        }
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return type;
            }
        };
        resp.errCode = errCode;
        handler.onResp(resp);
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return false;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return false;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        return false;
    }
}
