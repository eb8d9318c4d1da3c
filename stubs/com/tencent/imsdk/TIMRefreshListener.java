// Stand-in for the Tencent IM SDK (new API): told after a login succeeds that the local data is ready.
package com.tencent.imsdk;

public interface TIMRefreshListener {
    void onRefresh();
}
