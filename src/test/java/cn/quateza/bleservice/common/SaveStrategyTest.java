package cn.quateza.bleservice.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.quateza.bleservice.common.event.CalorieChangeEvent;
import cn.quateza.bleservice.common.event.TimeChangeEvent;
import cn.quateza.bleservice.common.template.CalorieDataTemplate;
import cn.quateza.bleservice.common.template.EffectTimeDataTemplate;
import cn.quateza.bleservice.common.template.HRDataTemplate;
import cn.quateza.bleservice.common.template.TimeDataTemplate;
import cn.quateza.patient.daomodule.data.AppUserDBDAO;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.ModuleTestApplication;
import cn.quateza.patient.resource.domain.HRDataDomain;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.resource.utils.GsonUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The save strategies behind J13: what each one writes into the sensor table, and when.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class SaveStrategyTest {
    private static final long START = 1_700_000_000_000L;
    private final List<Object> events = new ArrayList<>();
    private SensorDataDBDAO sensors;
    private String sport;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        AppUserDBDAO users = AppUserDBDAO.getInstance(context);
        users.delAccount();
        users.setLoginInfo2Account("u1", 1);
        UserDomain user = new UserDomain();
        user.id = "u1";
        user.sex = 2;
        user.weight = 60;
        user.age = 30;
        users.insertUser(user);
        users.setTargetHeartRate(new TargetHeartRateDomain(100, 140));
        sensors = SensorDataDBDAO.getInstance(context);
        sport = "s" + System.nanoTime();
        EventBusUtils.registEventBus(this);
    }

    @After
    public void tearDown() {
        EventBusUtils.unregistEventBus(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * J13: heart rate (type 1) is buffered and written every 15 samples as [{value, time, tag}],
     * time counted from the session start; stopping flushes the rest onto the same row.
     */
    @Test
    public void heartRate_writtenEveryFifteenSamples_flushedOnStop() {
        HRDataTemplate template = new HRDataTemplate();
        for (int i = 0; i < 14; i++) {
            template.saveTemplate("" + (80 + i), START + 1000 * (i + 1), sport, START, 1);
        }
        assertEquals(SensorDataDBDAO.NO_VALUE, sensors.getData(sport, 1));

        template.saveTemplate("94", START + 15000, sport, START, 1);
        List<HRDataDomain> saved = hr(sensors.getData(sport, 1));
        assertEquals(15, saved.size());
        assertEquals(80, saved.get(0).value);
        assertEquals(1000, saved.get(0).time);
        assertEquals(1, saved.get(0).tag);

        template.saveTemplate("95", START + 16000, sport, START, 2);
        template.forceSave(sport, 2, START + 17000);
        saved = hr(sensors.getData(sport, 1));
        assertEquals(16, saved.size());
        assertEquals(2, saved.get(15).tag);
    }

    /**
     * J13: effective time (type 2) adds each gap under 3 s that follows a sample at or above the
     * target's lower bound, and is written every 15 samples.
     */
    @Test
    public void effectTime_countsGapsAfterSamplesInTarget() {
        EffectTimeDataTemplate template = new EffectTimeDataTemplate();
        int[] bpm = {120, 120, 90, 120, 120, 120, 120, 120, 120, 120, 120, 120, 120, 120, 120};
        long[] at = {0, 1000, 2000, 3000, 7000, 8000, 9000, 10000, 11000, 12000, 13000, 14000, 15000, 16000, 17000};
        for (int i = 0; i < 14; i++) {
            template.saveTemplate("" + bpm[i], START + at[i], sport, START, 1);
        }
        assertEquals(SensorDataDBDAO.NO_VALUE, sensors.getData(sport, 2));

        template.saveTemplate("" + bpm[14], START + at[14], sport, START, 1);
        // 0->1 s and 1->2 s count; 2->3 s follows 90 bpm; 3->7 s is a gap of 4 s; 7..17 s count.
        assertEquals("12000", sensors.getData(sport, 2));
    }

    /**
     * J13: calories (type 4) are added once a minute from the minute's mean heart rate, weight,
     * age and sex; a negative result adds nothing.
     */
    @Test
    public void calories_addedWhenTheMinuteTurns() {
        CalorieDataTemplate template = new CalorieDataTemplate();
        long minute = START - START % 60_000;
        template.saveTemplate("120", minute + 10_000, sport, START, 1);
        template.saveTemplate("140", minute + 50_000, sport, START, 1);
        assertEquals(SensorDataDBDAO.NO_VALUE, sensors.getData(sport, 4));

        template.saveTemplate("40", minute + 61_000, sport, START, 1);
        // (-55.0969 + 0.6309 * 130 + 0.1988 * 60 + 0.2017 * 30) * 0.238 = 10.69
        assertEquals("11", sensors.getData(sport, 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, last(CalorieChangeEvent.class).value);

        template.saveTemplate("40", minute + 121_000, sport, START, 1);
        assertEquals("11", sensors.getData(sport, 4));
    }

    /**
     * J13: total time (type 3) sums the ticks, posts the running total on each tick and is written
     * every 15 ticks.
     */
    @Test
    public void totalTime_writtenEveryFifteenTicks() {
        TimeDataTemplate template = new TimeDataTemplate();
        for (int i = 0; i < 14; i++) {
            template.saveTemplate("", 1000, sport, START, 1);
        }
        assertEquals(SensorDataDBDAO.NO_VALUE, sensors.getData(sport, 3));
        assertEquals(14000, last(TimeChangeEvent.class).value);

        template.saveTemplate("", 1000, sport, START, 1);
        assertEquals("15000", sensors.getData(sport, 3));
        assertEquals(START, sensors.getBeginTime(sport));
    }

    private static List<HRDataDomain> hr(String json) {
        return GsonUtil.toList(json, new TypeToken<List<HRDataDomain>>() {}.getType());
    }

    private <T> T last(Class<T> type) {
        T found = null;
        for (Object event : events) {
            if (type.isInstance(event)) {
                found = type.cast(event);
            }
        }
        assertNull(found == null ? "no " + type.getSimpleName() : null);
        return found;
    }
}
