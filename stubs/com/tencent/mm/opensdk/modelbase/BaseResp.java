// Stand-in for the WeChat OpenSDK's BaseResp (WeChat service): the WeChat app's answer, its error code
// (0 = done) and its kind (5 = pay, as the app checks).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
