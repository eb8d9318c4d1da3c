package cn.quateza.bleservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cn.quateza.bleservice.data.dao.BLEDatabaseHelper;
import cn.quateza.bleservice.service.BLEServiceV2;

import org.robolectric.Robolectric;

/**
 * What the Application does for BLE (BLEDatabaseHelper.init, BLE.getInstance().initBLE), with the
 * one thing the host lacks: Robolectric's bindService creates no service, so the service is built
 * here and its binder handed to the app's bind intent (other binds get no binder).
 */
public final class BleHost {
    private BleHost() {
    }

    public static void start(Application app) {
        BLEServiceV2 service = Robolectric.buildService(BLEServiceV2.class).create().get();
        Intent bind = new Intent("com.torsavel.bleservice.service.BLEServiceV2").setClass(app, BLEServiceV2.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BLEServiceV2.class),
                service.onBind(bind));
        BLEDatabaseHelper.init(app);
        BLE.getInstance().initBLE(app);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
