// Stand-in for the WeChat OpenSDK's BaseReq (WeChat sign-in/share/pay service): a request to the
// WeChat app. The stand-in's IWXAPI sends none.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
