// Stand-in for the Tencent IM SDK (new API): a third-party push token and the business id it is
// registered under; TIMManager keeps the last one given.
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    private final long bussid;
    private final String token;

    public TIMOfflinePushToken(long bussid, String token) {
        this.bussid = bussid;
        this.token = token;
    }
}
