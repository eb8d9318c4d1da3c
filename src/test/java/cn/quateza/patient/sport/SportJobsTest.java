package cn.quateza.patient.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.quateza.bleservice.BleHost;
import cn.quateza.patient.commonlib.common.FileComm;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.sport.common.RecordHelper;
import cn.quateza.patient.sport.sport.activity.SportCountDownActivity;
import cn.quateza.patient.sport.sport.activity.SportingActivity;
import cn.quateza.patient.sport.sport.activity.WarmUpOrStretchingActivity;
import cn.quateza.patient.sport.sport.fragment.SportFragment;

import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

/**
 * The sport jobs (J14-J21) from the program's start: the backend stand-in on 127.0.0.1, the app
 * launched logged in (a session of the backend's seed), its own navigation followed.
 */
@RunWith(RobolectricTestRunner.class)
public class SportJobsTest {
    private static final String MOBILE = "13800000001";
    private static final String TOKEN = "demo-session-1001";

    /**
     * J14: the sport tab of the main tabs shows today's figures from the backend (a sport of two
     * minutes in the target zone was uploaded today) and the way into a sport; for this account
     * (the health steward already entered) it leads to the countdown.
     */
    @Test
    public void sportTab() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            SportHost.start(host.app);
            uploadSport(host, 120, 110, 12);
            host.launch();
            MainTabActivity tabs = host.follow(MainTabActivity.class);
            View tab = sportTab(host, tabs).getView();
            assertEquals("坚持每天运动，康复更快一步", text(tab, R.id.tv_info));
            assertEquals("第1名", text(tab, R.id.tv_ranking));
            assertEquals("12", text(tab, R.id.tv_calorie));
            assertEquals("01'59\"", text(tab, R.id.tv_total_time));
            tab.findViewById(R.id.btn_sport).performClick();
            SportCountDownActivity countDown = host.follow(SportCountDownActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals("3", text(countDown.getWindow().getDecorView(), R.id.tv_count_down));
        }
    }

    /**
     * J15: into a sport from the sport tab: the 3-2-1 countdown, then the warm-up round with its
     * videos from the backend; the session starts recording heart rate (BLE service) and GPS
     * (location service) under one sport id; when the round's time is up the sport round follows.
     */
    @Test
    public void startASport() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            SportHost.start(host.app);
            BleHost.start(host.app);
            host.launch();
            MainTabActivity tabs = host.follow(MainTabActivity.class);
            sportTab(host, tabs).getView().findViewById(R.id.btn_sport).performClick();
            SportCountDownActivity countDown = host.follow(SportCountDownActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            View numbers = countDown.getWindow().getDecorView();
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                shown.add(text(numbers, R.id.tv_count_down));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            assertEquals(Arrays.asList("3", "2", "1", "GO"), shown);

            WarmUpOrStretchingActivity warmUp = host.follow(WarmUpOrStretchingActivity.class);
            View round = warmUp.getWindow().getDecorView();
            assertEquals("跳过热身", text(round, R.id.btn_skip));
            String sportId = RecordHelper.getSport();
            assertEquals(32, sportId.length());
            assertEquals(sportId, SharedPreferencesUtil.getSharedPreferences(host.app, "SPORT_UUID", ""));
            assertEquals(sportId, SharedPreferencesUtil.getSharedPreferences(host.app, "SPORT_map_UUID", ""));
            host.waitFor("the warm-up videos", () -> new File(FileComm.CACHECOURSE, "warmup-1.mp4").length() == 8192
                    && new File(FileComm.CACHECOURSE, "warmup-2.mp4").length() == 8192);

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            host.follow(SportingActivity.class);
            assertEquals(sportId, RecordHelper.getSport());
        }
    }

    static SportFragment sportTab(AppHost host, MainTabActivity tabs) {
        tabs.switchTab(1);
        host.waitFor("the sport tab's figures", () -> {
            for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                if (f instanceof SportFragment && f.getView() != null
                        && !text(f.getView(), R.id.tv_info).isEmpty()) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof SportFragment) {
                return (SportFragment) f;
            }
        }
        throw new AssertionError("no sport tab");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A finished sport uploaded as the record screen of the statistics uploads it: one heart-rate
     * sample a second at the given rate.
     */
    static void uploadSport(AppHost host, int seconds, int bpm, int calories) throws IOException {
        long end = System.currentTimeMillis();
        StringBuilder rates = new StringBuilder("[");
        for (int i = 0; i < seconds; i++) {
            rates.append(i == 0 ? "" : ",").append("{\"time\":").append(i * 1000).append(",\"value\":").append(bpm).append('}');
        }
        rates.append(']');
        String form = "sportId=s" + end + "&beginTime=" + (end - seconds * 1000L) + "&endTime=" + end
                + "&calorie=" + calories + "&heartRates=" + URLEncoder.encode(rates.toString(), "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(host.backend.baseUrl()
                + "/sports/api/sport/freestyle/data/upload").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Ca-Token", TOKEN);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
