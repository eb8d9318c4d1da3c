// Stand-in for the old Tencent IM SDK API (package com.tencent): the callback of a call that returns a
// value. Called on the main thread.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
