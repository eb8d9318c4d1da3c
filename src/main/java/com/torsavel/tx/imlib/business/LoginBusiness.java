package com.torsavel.tx.imlib.business;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * 登录、登出IM
 */
public class LoginBusiness {

    private LoginBusiness() {
    }

    /**
     * @param identify the user's IM identifier
     * @param userSig  the signature the app's server issued for it
     */
    public static void loginIm(String identify, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identify, userSig, callBack);
    }

    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
