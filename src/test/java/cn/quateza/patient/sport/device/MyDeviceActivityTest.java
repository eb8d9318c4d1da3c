package cn.quateza.patient.sport.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.quateza.bleservice.BleHost;
import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.bleservice.HeartRateStrap;
import cn.quateza.bleservice.data.BLEDeviceDomain;
import cn.quateza.bleservice.data.dao.BLEDBDAO;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.app.ModuleTestApplication;
import cn.quateza.patient.sport.R;
import cn.quateza.patient.sport.ble.BLEController;
import cn.quateza.patient.sport.device.activity.MyDeviceActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The device screen with a strap played through the Bluetooth shadows. The BLE service is started
 * as the Application starts it (BleHost), the screen opened by its route.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class MyDeviceActivityTest {
    private static final String ADDRESS = "C4:7C:8D:6A:12:01";

    /**
     * J12: scan, list the strap, connect, confirm it, rename it, battery and heart rate, forget it;
     * the bound device is saved in ble.db and as the last device.
     */
    @Test
    public void pairRenameAndForgetAStrap() throws Exception {
        // Frames only as the clock moves (one frame per idle below): the rename dialog lays
        // itself out again on every frame.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // The foreground tracker registers once per process, with the first Application; the
        // rename dialog opens only in the foreground. Robolectric makes an Application per test.
        app.registerActivityLifecycleCallbacks(BaseApplication.getLifecycle());
        DataComm.setBLEDeviceNames(Collections.singletonList("HRM"));
        BleHost.start(app);
        HeartRateStrap strap = new HeartRateStrap(ADDRESS, "HRM-Pro 7", 87);

        ARouter.init(app);
        ARouter.getInstance().build("/sport/mydeviceactivity").navigation(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        ActivityController<MyDeviceActivity> controller = Robolectric.buildActivity(MyDeviceActivity.class, opened).setup();
        MyDeviceActivity activity = controller.get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.include_connecting).getVisibility());
        assertEquals("心率设备", text(activity, R.id.include_connecting, R.id.tv_connecting_2ndtip));

        strap.advertise(-58);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("设备号:HRM-Pro 7", text(activity, R.id.include_connecting, R.id.tv_connecting_2ndtip));

        strap.linkUp();
        idle();
        View success = activity.findViewById(R.id.include_connect_success);
        assertEquals(View.VISIBLE, success.getVisibility());
        assertEquals(View.VISIBLE, success.findViewById(R.id.ll_make_sure_layout).getVisibility());

        success.findViewById(R.id.ll_connect_right).performClick();
        idle();
        assertEquals(View.VISIBLE, success.findViewById(R.id.sv_info).getVisibility());
        assertEquals(ADDRESS, text(activity, R.id.include_connect_success, R.id.tv_device_id));
        assertEquals("HRM-Pro 7", BLEDBDAO.getInstance(app).getDeviceByAddress(new DeviceInfo(ADDRESS)).device.deviceName);
        assertEquals(ADDRESS, BLEController.getLastDeviceInfo().deviceAddress);

        DialogFragment rename = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ((EditText) rename.getView().findViewById(R.id.et_info)).setText("Run strap");
        rename.getView().findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals("Run strap", text(activity, R.id.include_connect_success, R.id.tv_device_name));
        assertEquals("Run strap", BLEDBDAO.getInstance(app).getDeviceByAddress(new DeviceInfo(ADDRESS)).device.customName);

        // The battery is read 200 ms after connecting, from a timer thread.
        for (int i = 0; i < 100 && !text(activity, R.id.include_connect_success, R.id.tv_device_battery).equals("87%"); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("87%", text(activity, R.id.include_connect_success, R.id.tv_device_battery));
        strap.beat(72);
        idle();
        assertEquals("72", text(activity, R.id.include_connect_success, R.id.tv_heart_rate));

        success.findViewById(R.id.tv_disconnect_change).performClick();
        idle();
        assertNull(BLEController.getLastDeviceInfo());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.include_connecting).getVisibility());
        controller.destroy();
    }

    /**
     * J12: opened from a running sport (EXTRA_FLAG 3) with the last strap saved, the screen goes
     * back to the sport once the strap is connected again.
     */
    @Test
    public void openedFromASport_returnsOnceConnected() {
        Application app = RuntimeEnvironment.getApplication();
        DataComm.setBLEDeviceNames(Collections.singletonList("HRM"));
        BleHost.start(app);
        HeartRateStrap strap = new HeartRateStrap(ADDRESS, "HRM-Pro 7", 87);
        DeviceInfo saved = new DeviceInfo("HRM-Pro 7", ADDRESS, "HEART_RATE");
        saved.customName = "Run strap";
        BLEDBDAO.getInstance(app).updataConnectedDevice(saved);
        BLEController.getInstance().saveConnectedDeviceInfo(new BLEDeviceDomain(saved, "", ""));

        ARouter.init(app);
        ARouter.getInstance().build("/sport/mydeviceactivity").withInt("EXTRA_FLAG", 3).navigation(app);
        ActivityController<MyDeviceActivity> controller =
                Robolectric.buildActivity(MyDeviceActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        assertEquals("设备名:Run strap", text(controller.get(), R.id.include_connecting, R.id.tv_connecting_2ndtip));
        strap.advertise(-60);
        strap.linkUp();
        idle();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    private static String text(MyDeviceActivity activity, int panel, int id) {
        return ((TextView) activity.findViewById(panel).findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
