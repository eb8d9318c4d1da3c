/*
 * Listens for IM SDK connection changes and only logs them under the tag shared with InitBusiness:
 * connects at debug level, disconnects at error level with code and description.
 */
package com.torsavel.tx.imlib.event;

import cn.quateza.patient.resource.utils.LogHelper;

import com.torsavel.tx.imlib.business.InitBusiness;
import com.tencent.imsdk.TIMConnListener;

public class ConnectEvent implements TIMConnListener {
    private final static String TAG = InitBusiness.TAG;

    @Override
    public void onConnected() {
        LogHelper.d(TAG, "腾讯IM**Connected success");
    }

    @Override
    public void onDisconnected(int code, final String desc) {
        LogHelper.e(TAG, "腾讯IM**disconnected  code:  " + code + "   desc:  " + desc);
    }

    /**
     * Wi-Fi authentication prompts are ignored.
     */
    @Override
    public void onWifiNeedAuth(String s) {

    }
}
