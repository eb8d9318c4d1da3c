// Stand-in for the Yuntongxun ECSDK's ECError, written from this app's calls: a result code and text.
// The app takes code 200 for success.
package com.yuntongxun.ecsdk;

public class ECError {
    public int errorCode;
    public String errorMsg;

    ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    static ECError ok() {
        return new ECError(200, "");
    }
}
