package cn.quateza.patient.sport.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.quateza.bleservice.BleHost;
import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.bleservice.HeartRateStrap;
import cn.quateza.bleservice.common.event.CalorieChangeEvent;
import cn.quateza.bleservice.common.event.EffectTimeChangeEvent;
import cn.quateza.bleservice.common.event.TimeChangeEvent;
import cn.quateza.bleservice.data.BLEDeviceDomain;
import cn.quateza.bleservice.data.dao.BLEDBDAO;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.daomodule.data.AppUserDBDAO;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.ModuleTestApplication;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.LogUtils;
import cn.quateza.patient.resource.utils.TimeUtil;
import cn.quateza.patient.sport.ble.event.BLEAffirmDeviceEvent;
import cn.quateza.patient.sport.ble.event.BLEConnectStateEvent;
import cn.quateza.patient.sport.ble.event.BLEConnectedEvent;
import cn.quateza.patient.sport.ble.event.BLEDataChangeEvent;
import cn.quateza.patient.sport.ble.event.BLEScanErrorEvent;
import cn.quateza.patient.sport.common.HeartRateCacheHelper;
import cn.quateza.patient.sport.common.RecordHelper;

import com.quateza.patient.domainlib.app.CommHomeDomain;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The BLE service as the app runs it, with a strap played through the Bluetooth shadows: the
 * service is bound as the Application binds it (BleHost), the app's side is BLEController.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class BLEControllerTest {
    private static final String ADDRESS = "C4:7C:8D:6A:12:02";
    private final List<Object> events = new ArrayList<>();
    private final TestScheduler ticker = new TestScheduler();
    private Application app;
    private HeartRateStrap strap;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RxJavaHooks.setOnIOScheduler(scheduler -> ticker);
        AppUserDBDAO users = AppUserDBDAO.getInstance(app);
        users.delAccount();
        UserDomain user = new UserDomain();
        user.id = "u2";
        user.weight = 60;
        user.age = 30;
        DataComm.setUserDomain(app, user);
        CommHomeDomain home = new CommHomeDomain();
        home.targetHeartRate = new TargetHeartRateDomain(100, 140);
        DataComm.setHomeDomain(home);
        DataComm.setBLEDeviceNames(Collections.singletonList("HRM"));
        TimeUtil.saveServiceTime(app, 1_700_000_000_000L);
        EventBusUtils.registEventBus(this);
        BleHost.start(app);
        strap = new HeartRateStrap(ADDRESS, "HRM-Pro 7", 64);
    }

    @After
    public void tearDown() {
        EventBusUtils.unregistEventBus(this);
        RxJavaHooks.reset();
        LogUtils.setLogLevel(false);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * J13: the saved strap reconnects as soon as it advertises; its heart rate reaches the app's
     * events; a recorded session stores heart rate, effective time, calories and total time in the
     * sensor table (and the free-sport record); a lost link is reported and tracked.
     */
    @Test
    public void savedStrap_feedsARecordedSession() throws Exception {
        LogUtils.setLogLevel(true);
        connectSavedStrap();
        assertEquals(ADDRESS, last(BLEConnectedEvent.class).deviceInfo.deviceAddress);

        RecordHelper.startRecord("sport-1", 1);
        ticker.triggerActions();
        idle();
        // 70 s at one beat and one clock tick a second
        for (int second = 0; second < 70; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ticker.advanceTimeBy(1, TimeUnit.SECONDS);
            strap.beat(120);
            idle();
        }
        assertEquals(120, last(BLEDataChangeEvent.class).value);
        assertTrue(last(EffectTimeChangeEvent.class).value > 0);
        assertTrue(last(CalorieChangeEvent.class).value > 0);
        assertTrue(last(TimeChangeEvent.class).value > 0);
        // the free-sport record takes the beats on EventBus's background thread, ten at a time
        for (int i = 0; i < 100 && HeartRateCacheHelper.getSpRecord().heartRates.size() < 70; i++) {
            Thread.sleep(20);
        }
        RecordHelper.stopRecord();
        idle();

        SensorDataDBDAO sensors = SensorDataDBDAO.getInstance(app);
        assertEquals(70, sensors.getData("sport-1", 1).split("\"value\":120").length - 1);
        assertEquals("69000", sensors.getData("sport-1", 2));
        assertEquals("70000", sensors.getData("sport-1", 3));
        // 9 kcal for the minute that turned, 9 more for the part minute flushed on stop
        assertEquals("18", sensors.getData("sport-1", 4));
        assertEquals("sport-1", HeartRateCacheHelper.getSpRecord().id);
        assertEquals(70, HeartRateCacheHelper.getSpRecord().heartRates.size());
        assertEquals(18, HeartRateCacheHelper.getSpCalorieRecord());

        strap.linkLost();
        idle();
        assertEquals(2003, last(BLEConnectStateEvent.class).status);
        assertFalse(ShadowLog.getLogsForTag("BLEGolableObserver").isEmpty());
    }

    /**
     * J13: after a lost link, connecting to the last strap again (as the sport screens do on 2003)
     * takes it as soon as it advertises, with no scan to the end and no question to confirm it.
     */
    @Test
    public void lostLink_lastStrapTakenBackWhenItAdvertises() {
        connectSavedStrap();
        strap.linkLost();
        idle();
        assertEquals(2003, last(BLEConnectStateEvent.class).status);

        events.clear();
        assertTrue(BLEController.getInstance().startConnectLastDevice());
        idle();
        strap.advertise(-70);
        assertEquals(2001, last(BLEConnectStateEvent.class).status);
        strap.linkUp();
        idle();
        assertEquals("Run strap", last(BLEConnectedEvent.class).deviceInfo.customName);
        assertTrue(count(BLEAffirmDeviceEvent.class) == 0);
    }

    /**
     * J13: fifteen zero readings in a row drop the link (2003); a reading above zero starts the
     * count again.
     */
    @Test
    public void zeroReadings_fifteenInARowDropTheLink() {
        connectSavedStrap();
        for (int i = 0; i < 14; i++) {
            strap.beat(0);
            idle();
        }
        strap.beat(65);
        idle();
        for (int i = 0; i < 14; i++) {
            strap.beat(0);
            idle();
        }
        assertEquals(2002, last(BLEConnectStateEvent.class).status);
        strap.beat(0);
        idle();
        assertEquals(2003, last(BLEConnectStateEvent.class).status);
    }

    /**
     * J12: with no strap in reach the scan runs four times (8 s each) and then reports that no
     * BLE device was found (4001).
     */
    @Test
    public void nothingAdvertised_scanGivesUpAfterThreeRescans() {
        BLEController.getInstance().startConnectDevice();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24));
        assertEquals(0, count(BLEScanErrorEvent.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(4001, last(BLEScanErrorEvent.class).result);
    }

    private void connectSavedStrap() {
        savedStrap();
        BLEController.getInstance().startConnectLastDevice();
        idle();
        strap.advertise(-61);
        strap.linkUp();
        idle();
    }

    private int count(Class<?> type) {
        int n = 0;
        for (Object event : events) {
            if (type.isInstance(event)) {
                n++;
            }
        }
        return n;
    }

    private void savedStrap() {
        DeviceInfo saved = new DeviceInfo("HRM-Pro 7", ADDRESS, "HEART_RATE");
        saved.customName = "Run strap";
        BLEDBDAO.getInstance(app).updataConnectedDevice(saved);
        BLEController.getInstance().saveConnectedDeviceInfo(new BLEDeviceDomain(saved, "u2", ""));
    }

    private <T> T last(Class<T> type) {
        T found = null;
        for (Object event : events) {
            if (type.isInstance(event)) {
                found = type.cast(event);
            }
        }
        assertTrue("no " + type.getSimpleName(), found != null);
        return found;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
