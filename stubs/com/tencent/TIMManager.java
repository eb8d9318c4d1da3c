// Stand-in for the old Tencent IM SDK API (package com.tencent): the IM entry, a view of the new API's
// TIMManager (same login user, same conversations).
package com.tencent;

import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMUserConfig;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(com.tencent.imsdk.TIMManager.getInstance().getConversation(type.toNew(), peer));
    }

    /** The identifier of the logged-in user, "" when none. */
    public String getLoginUser() {
        return com.tencent.imsdk.TIMManager.getInstance().getLoginUser();
    }

    public TIMConnListener getConnectionListener() {
        TIMUserConfig config = com.tencent.imsdk.TIMManager.getInstance().getUserConfig();
        return config == null ? null : config.getConnectionListener();
    }
}
