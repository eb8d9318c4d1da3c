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
 * here and its binder handed to the bind.
 */
public final class BleHost {
    private BleHost() {
    }

    public static void start(Application app) {
        BLEServiceV2 service = Robolectric.buildService(BLEServiceV2.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEServiceV2.class),
                service.onBind(new Intent(app, BLEServiceV2.class)));
        BLEDatabaseHelper.init(app);
        BLE.getInstance().initBLE(app);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
