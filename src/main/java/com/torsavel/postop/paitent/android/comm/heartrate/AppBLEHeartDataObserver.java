/*
 * Forwards heart-rate values from EventBus BLE data events to the PWebSocketClient singleton on
 * the main thread. getInstance registers with EventBus only when it creates the instance, and
 * onDestory unregisters and clears it, so the next getInstance registers a fresh one.
 */
package com.torsavel.postop.paitent.android.comm.heartrate;

import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.sport.ble.event.BLEDataChangeEvent;

import com.torsavel.postop.paitent.android.ui.acitivty.qr.PWebSocketClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class AppBLEHeartDataObserver {
    private static AppBLEHeartDataObserver instance;
    private final static String TAG = AppBLEHeartDataObserver.class.getSimpleName();
    private AppBLEHeartDataObserver() {

    }

    public static AppBLEHeartDataObserver getInstance() {
        if(instance == null) {
            instance = new AppBLEHeartDataObserver();
            EventBusUtils.registEventBus(instance);
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBLEDataChangeEvent(BLEDataChangeEvent event) {
        LogHelper.d(TAG, "onBLEDataChangeEvent");
        // Each event sends its value straight away; nothing is buffered or filtered here.
        PWebSocketClient.getInstance().sendHrm(event.value);
    }


    public static void onDestory() {
        if(instance != null) {
            EventBusUtils.unregistEventBus(instance);
            instance = null;
        }
    }
}
