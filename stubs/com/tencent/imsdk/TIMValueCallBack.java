// Stand-in for the Tencent IM SDK (new API): the callback of a call that returns a value.
// Written from this app's calls; the stand-in calls it on the main thread.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
