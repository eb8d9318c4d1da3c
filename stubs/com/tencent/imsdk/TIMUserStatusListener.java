// Stand-in for the Tencent IM SDK (new API): user-status events. With no IM server nothing forces
// the user off line, so the stand-in never calls it.
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
