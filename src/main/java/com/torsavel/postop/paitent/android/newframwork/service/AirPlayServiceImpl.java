/*
 * Exposes big-screen casting as an ARouter service: init does nothing, and disConnect hands off to
 * the shared PWebSocketClient instance to drop the big-screen connection.
 */
package com.torsavel.postop.paitent.android.newframwork.service;

import android.content.Context;

import cn.quateza.patient.commonlib.service.interf.AirPlayService;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavel.postop.paitent.android.ui.acitivty.qr.PWebSocketClient;

@Route(name = "大屏投放", path ="/app/airplay")
public class AirPlayServiceImpl implements AirPlayService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void disConnect() {
        PWebSocketClient.getInstance().disconnectBigScreen();
    }
}
