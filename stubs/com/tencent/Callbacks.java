// Part of the old Tencent IM SDK API stand-in (package com.tencent), not an SDK class: passes the new
// API's answers on to the old API's callbacks.
package com.tencent;

final class Callbacks {
    private Callbacks() {
    }

    static com.tencent.imsdk.TIMCallBack of(final TIMCallBack cb) {
        return cb == null ? null : new com.tencent.imsdk.TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                cb.onError(code, desc);
            }

            @Override
            public void onSuccess() {
                cb.onSuccess();
            }
        };
    }
}
