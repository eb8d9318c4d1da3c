// Stand-in for the old Tencent IM SDK API (IMSDK 2.x, package com.tencent): the callback of a call that
// returns nothing. Called on the main thread.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
