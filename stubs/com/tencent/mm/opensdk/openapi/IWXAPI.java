// Stand-in for the WeChat OpenSDK's IWXAPI (WeChat sign-in/share/pay service), written from this app's
// calls. WXAPIFactory hands out StandInWXAPI unless another IWXAPI maker is set there.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
