package cn.quateza.patient.map.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.quateza.patient.daomodule.data.AppUserDBDAO;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.map.ILocationInterface;
import cn.quateza.patient.resource.app.ModuleTestApplication;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.quateza.patient.domainlib.other.map.EffectIntervalDomain;
import com.quateza.patient.domainlib.other.map.LocationDomain;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The distance an outdoor run (J17) records from its location fixes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class LocationServiceDistanceTest {
    private final List<EffectIntervalDomain> shown = new ArrayList<>();
    private ServiceController<LocationService> controller;

    @Subscribe
    public void onInterval(EffectIntervalDomain domain) {
        shown.add(domain);
    }

    @After
    public void tearDown() {
        EventBusUtils.unregistEventBus(this);
        controller.destroy();
    }

    /**
     * J17: a fix counts when it is no less accurate than 100 m and lies over 15 m (whole meters) from
     * the last fix that counted; a fix that does not count leaves that anchor where it was. The
     * running distance goes to the screen in km and into the record in meters, the counted fixes
     * into the track.
     */
    @Test
    public void countsStepsOverFifteenMetersFromTheLastCountedFix() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppUserDBDAO.getInstance(app).setLoginInfo2Account("u1", 1);
        SharedPreferencesUtil.setEditor(app, "STT_run1", System.currentTimeMillis() - 600000L);
        EventBusUtils.registEventBus(this);
        Intent intent = new Intent(app, LocationService.class).putExtra("SportId", "run1");
        controller = Robolectric.buildService(LocationService.class, intent).create();
        ILocationInterface binder = ILocationInterface.Stub.asInterface(controller.get().onBind(intent));
        binder.startRecordHR("run1", 1);

        LatLng a = new LatLng(39.9, 116.4);
        LatLng near = new LatLng(39.9001, 116.4);     // about 11 m from a
        LatLng c = new LatLng(39.9003, 116.4);        // about 33 m from a
        LatLng e = new LatLng(39.9003, 116.4012);     // about 100 m from c
        fix(a, 10);
        fix(near, 10);
        fix(c, 10);
        fix(e, 150);
        fix(e, 20);

        int expected = (int) AMapUtils.calculateLineDistance(a, c) + (int) AMapUtils.calculateLineDistance(c, e);
        assertEquals(String.valueOf(expected), SensorDataDBDAO.getInstance(app).getData("run1", 6));
        List<LocationDomain> track = GsonUtil.toList(SensorDataDBDAO.getInstance(app).getData("run1", 5),
                new TypeToken<List<LocationDomain>>() {
                }.getType());
        assertEquals(3, track.size());
        assertEquals(expected, track.get(2).distance);
        assertEquals(3, shown.size());
        assertEquals(Math.round(expected / 10f) / 100f, shown.get(2).distance, 0.001);
    }

    /**
     * J17: a fix the location client reports as failed (no network or permission yet, at 0,0) is no
     * point of the run, so the real fixes after it still count.
     */
    @Test
    public void failedFixIsNoPoint() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppUserDBDAO.getInstance(app).setLoginInfo2Account("u1", 1);
        SharedPreferencesUtil.setEditor(app, "STT_run2", System.currentTimeMillis() - 600000L);
        Intent intent = new Intent(app, LocationService.class).putExtra("SportId", "run2");
        controller = Robolectric.buildService(LocationService.class, intent).create();
        ILocationInterface.Stub.asInterface(controller.get().onBind(intent)).startRecordHR("run2", 1);

        AMapLocation failed = new AMapLocation("lbs");
        failed.setErrorCode(12);
        controller.get().onLocationChanged(failed);
        LatLng a = new LatLng(39.9, 116.4);
        LatLng c = new LatLng(39.9003, 116.4);
        fix(a, 10);
        fix(c, 10);

        assertEquals(String.valueOf((int) AMapUtils.calculateLineDistance(a, c)),
                SensorDataDBDAO.getInstance(app).getData("run2", 6));
    }

    private void fix(LatLng at, float accuracy) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        location.setAccuracy(accuracy);
        controller.get().onLocationChanged(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
