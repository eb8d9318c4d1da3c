package cn.quateza.patient.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.quateza.bleservice.BleHost;
import cn.quateza.bleservice.HeartRateStrap;
import cn.quateza.bleservice.common.event.CalorieChangeEvent;
import cn.quateza.patient.commonlib.common.Status;
import cn.quateza.patient.resource.utils.EventBusUtils;
import cn.quateza.patient.sport.common.heartstatus.AbsHeartRateStatus;
import cn.quateza.patient.sport.common.heartstatus.EmptyStatus;
import cn.quateza.patient.sport.common.heartstatus.InThereStatus;
import cn.quateza.patient.sport.common.heartstatus.WarningStatus;
import cn.quateza.patient.sport.device.activity.MyDeviceActivity;
import cn.quateza.patient.sport.sport.event.BleChangeEvent;
import cn.quateza.patient.commonlib.common.FileComm;
import cn.quateza.patient.commonlib.web.ExtWebDetailActivity;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.sport.common.RecordHelper;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.sport.sport.activity.FMSGuideTestActivity;
import cn.quateza.patient.sport.sport.activity.FMSPreTestActivity;
import cn.quateza.patient.sport.sport.activity.FMSTestActivity;
import cn.quateza.patient.sport.sport.activity.LandSportVideoActivity;
import cn.quateza.patient.sport.sport.activity.MapActivity;
import cn.quateza.patient.sport.sport.activity.RunningSportActivity;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.share.ThirdSwitchUtil;
import cn.quateza.patient.sport.common.dialog.BrogDialog;
import cn.quateza.patient.sport.common.dialog.SportExitDialog;
import cn.quateza.patient.sport.sport.activity.RedPacketActivity;
import cn.quateza.patient.sport.sport.activity.RedPacketResultActivity;
import cn.quateza.patient.sport.sport.activity.SportCountDownActivity;
import cn.quateza.patient.sport.sport.activity.SportTestPrevActivity;
import cn.quateza.patient.sport.sport.activity.SportTestVideoActivity;
import cn.quateza.patient.sport.sport.activity.SportingActivity;
import cn.quateza.patient.sport.sport.activity.SupernatantActivity;
import cn.quateza.patient.sport.sport.activity.WarmUpOrStretchingActivity;
import cn.quateza.patient.sport.sport.fragment.SportFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quateza.patient.domainlib.other.map.LocationDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.HealthManagerActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.StewardTestingKnowledgeTest;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.widgets.Labels.TagFlowLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

/**
 * The sport jobs (J14-J21) from the program's start: the backend stand-in on 127.0.0.1, the app
 * launched logged in (a session of the backend's seed), its own navigation followed.
 */
@RunWith(RobolectricTestRunner.class)
public class SportJobsTest {
    private static final String MOBILE = "13800000001";
    private static final String TOKEN = "demo-session-1001";
    private static final String STRAP = "C4:7C:8D:6A:12:35";

    /** A session a test left running ends, as the app ends one, so the next test starts afresh. */
    @After
    public void tearDown() {
        RecordHelper.stopRecord();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowChoreographer.setPaused(false);
    }

    /**
     * J14: the sport tab of the main tabs shows today's figures from the backend (a sport of two
     * minutes in the target zone was uploaded today), its rules on the web page and the way into a
     * sport; for this account (the health steward already entered) it leads to the countdown.
     */
    @Test
    public void sportTab() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            uploadSport(host, 120, 110, 12);
            MainTabActivity tabs = launch(host);
            View tab = sportTab(host, tabs).getView();
            assertEquals("坚持每天运动，康复更快一步", text(tab, R.id.tv_info));
            assertEquals("第1名", text(tab, R.id.tv_ranking));
            assertEquals("12", text(tab, R.id.tv_calorie));
            assertEquals("01'59\"", text(tab, R.id.tv_total_time));
            tab.findViewById(R.id.tv_rule).performClick();
            ExtWebDetailActivity rule = host.follow(ExtWebDetailActivity.class);
            ActionDomain page = (ActionDomain) rule.getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
            assertTrue(page.href, page.href.startsWith(host.backend.baseUrl()) && page.href.endsWith("/red-bag-rule.html"));
            rule.finish();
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
            MainTabActivity tabs = launch(host);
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

    /**
     * J15: the back key in the warm-up round asks whether to leave the sport; leaving closes the
     * round.
     */
    @Test
    public void backInTheWarmUpAsksToLeave() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            MainTabActivity tabs = launch(host);
            sportTab(host, tabs).getView().findViewById(R.id.btn_sport).performClick();
            host.follow(SportCountDownActivity.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            WarmUpOrStretchingActivity warmUp = host.follow(WarmUpOrStretchingActivity.class);
            warmUp.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            host.step();
            SportExitDialog exit = (SportExitDialog) warmUp.getSupportFragmentManager().findFragmentByTag("");
            exit.getView().findViewById(R.id.tv_left).performClick();
            assertTrue(warmUp.isFinishing());
        }
    }

    /**
     * J16: heart-rate-zone free sport: the strap paired from the sport screen, its beats shown
     * against the target zone (100/140 for this account); a zone speaks on its 8th reading in a row
     * (the in-zone clips, the slow-down clip for a warning), and stopping leads on to the stretch
     * round.
     */
    @Test
    public void freeSportInTheHeartRateZone() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            HeartRateStrap strap = new HeartRateStrap(STRAP, "HRM-Pro 7", 80);
            SportingActivity sporting = intoTheSportRound(host);
            View screen = sporting.getWindow().getDecorView();
            assertEquals("100/140", text(screen, R.id.tv_targetHeartRate));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_noble_connect).getVisibility());

            screen.findViewById(R.id.iv_noble_connect).performClick();
            MyDeviceActivity device = pair(host, strap);
            // the strap's own timers (battery, notification set-up) run in real time
            for (int i = 0; i < 100 && !device.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(device.isFinishing());
            assertEquals(View.GONE, screen.findViewById(R.id.iv_noble_connect).getVisibility());

            Zones listener = new Zones();
            List<AbsHeartRateStatus> zones = listener.zones;
            EventBusUtils.registEventBus(listener);
            for (int i = 0; i < 8; i++) {
                strap.beat(110);
                host.step();
            }
            assertEquals(8, zones.size());
            assertTrue(zones.get(6) instanceof EmptyStatus);
            assertTrue(zones.get(7) instanceof InThereStatus);
            assertEquals(Status.INTHERE, zones.get(6).getStatus());
            host.waitFor("the in-zone clips", () -> SportHost.played(new File(FileComm.CACHECOURSE, "" + R.raw.heart_rate_inner_1)));
            for (int i = 0; i < 8; i++) {
                strap.beat(170);
                host.step();
            }
            assertTrue(zones.get(15) instanceof WarningStatus);
            host.waitFor("the slow-down clip", () -> SportHost.played(new File(FileComm.CACHECOURSE, "slow_down.mp3")));
            // the 15th reading stores the time spent at or over the zone's lower bound
            host.waitFor("the effective time stored", () -> SensorDataDBDAO.getInstance(host.app).getData(RecordHelper.getSport(), 2).matches("[1-9][0-9]*"));
            EventBusUtils.unregistEventBus(listener);

            screen.findViewById(R.id.tv_stop).performClick();
            WarmUpOrStretchingActivity stretch = host.follow(WarmUpOrStretchingActivity.class);
            assertEquals("跳过拉伸", text(stretch.getWindow().getDecorView(), R.id.btn_skip));
        }
    }

    /**
     * J16: the landscape follow video opened from a round's cover in a first session (no calories
     * stored yet) shows the calories the session counts as they come.
     */
    @Test
    public void followVideoShowsTheCaloriesOfAFirstSession() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            SportingActivity sporting = intoTheSportRound(host);
            ((ViewGroup) sporting.findViewById(R.id.ll_video_cover)).getChildAt(0).findViewById(R.id.iv_cover).performClick();
            LandSportVideoActivity video = host.follow(LandSportVideoActivity.class);
            assertEquals("0\n大卡", text(video.getWindow().getDecorView(), R.id.tv_calorie));

            EventBusUtils.post(new CalorieChangeEvent(12)); // as the BLE service posts a minute's calories
            host.step();
            assertEquals("12\n大卡", text(video.getWindow().getDecorView(), R.id.tv_calorie));
        }
    }

    /**
     * J16: the landscape follow video closed while its videos still download: the downloads end
     * and the sport round goes on.
     */
    @Test
    public void followVideoClosedWhileItsVideosDownload() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            SportingActivity sporting = intoTheSportRound(host);
            new File(FileComm.CACHECOURSE, "sport-1.mp4").delete();
            new File(FileComm.CACHECOURSE, "sport-2.mp4").delete();
            ((ViewGroup) sporting.findViewById(R.id.ll_video_cover)).getChildAt(0).findViewById(R.id.iv_cover).performClick();
            LandSportVideoActivity video = host.follow(LandSportVideoActivity.class);
            video.findViewById(R.id.iv_close).performClick();
            host.waitFor("the sport videos", () -> new File(FileComm.CACHECOURSE, "sport-1.mp4").length() == 8192
                    && new File(FileComm.CACHECOURSE, "sport-2.mp4").length() == 8192);
            host.step();
            assertTrue(video.isDestroyed());
            assertFalse(sporting.isFinishing());
        }
    }

    /**
     * J17: an outdoor run (today's goal: 3 km): GPS fixes from the phone's receiver reach the
     * location service through the AMap location client; a step counts when over 15 m from the last
     * counted fix, and the run screen shows the distance against the goal; the map shows the track.
     */
    @Test
    public void outdoorRunWithGps() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            post(host, "/sports/api/sport/today/goal/update?targetId=g3-3", "");
            RunningSportActivity run = (RunningSportActivity) intoTheSportRound(host, RunningSportActivity.class);
            View screen = run.getWindow().getDecorView();
            assertEquals("公里", text(screen, R.id.tv_main_key));
            assertEquals("今日目标：3.00公里", text(screen, R.id.tv_target));
            LocationManager gps = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
            host.waitFor("the location client listening", () -> !shadowOf(gps).getLocationUpdateListeners().isEmpty());

            Fixes fixes = new Fixes();
            EventBusUtils.registEventBus(fixes);
            double[][] route = {{39.9, 116.4}, {39.9003, 116.4}, {39.9003, 116.4012}}; // 33 m, then 100 m
            for (double[] at : route) {
                // the receiver reports the place again each interval until the run counts it
                int counted = fixes.count;
                for (int i = 0; i < 60 && fixes.count == counted; i++) {
                    SportHost.gpsFix(host.app, at[0], at[1], 10);
                }
                assertTrue(fixes.count > counted);
            }
            EventBusUtils.unregistEventBus(fixes);
            int meters = Integer.parseInt(SensorDataDBDAO.getInstance(host.app).getData(RecordHelper.getSport(), 6));
            assertTrue("distance " + meters, meters >= 130 && meters <= 136);
            assertEquals(String.valueOf(Math.round(meters / 10f) / 100f), text(screen, R.id.tv_main_value));

            screen.findViewById(R.id.iv_right).performClick();
            MapActivity map = host.follow(MapActivity.class);
            String distance = text(screen, R.id.tv_main_value);
            host.waitFor("the run's figures on the map", () -> distance.equals(text(map.getWindow().getDecorView(), R.id.tv_main_value)));
        }
    }

    /**
     * J21: today's sport goal picked from the goal sheet (opened by its route, as the health home
     * opens it): the tabs by goal type with the chosen goal checked, another goal chosen and
     * confirmed; the backend keeps it, and the next home has it as today's target.
     */
    @Test
    public void pickTodaysGoal() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            MainTabActivity tabs = launch(host);
            ARouter.getInstance().build("/sport/supernatant").navigation(tabs);
            SupernatantActivity sheet = host.follow(SupernatantActivity.class);
            RecyclerView list = sheet.findViewById(R.id.recyclerView);
            host.waitFor("the goals", () -> list.getAdapter().getItemCount() == 2);
            RadioGroup types = sheet.findViewById(R.id.rgp);
            assertTrue(((RadioButton) types.getChildAt(0)).isChecked());
            host.step();
            assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb)).isChecked());

            types.getChildAt(2).performClick();
            host.step();
            CheckBox threeKm = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb);
            assertEquals("3公里", threeKm.getText().toString());
            threeKm.performClick();
            sheet.findViewById(R.id.tv_confirm).performClick();
            host.waitFor("the sheet to close", sheet::isFinishing);
            assertEquals("g3-3", host.backend.store().data().getAsJsonObject("sport").getAsJsonObject("users")
                    .getAsJsonObject("1001").get("goal").getAsString());
            assertEquals(3, todaysTarget(host).get("goalType").getAsInt());
        }
    }

    /**
     * J21: a goal type tapped on the goal sheet before its goals have come: the sheet stays and
     * lists the goals when they come.
     */
    @Test
    public void goalTypeTappedBeforeTheGoalsCome() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            MainTabActivity tabs = launch(host);
            ARouter.getInstance().build("/sport/supernatant").navigation(tabs);
            SupernatantActivity sheet = host.follow(SupernatantActivity.class);
            ((RadioGroup) sheet.findViewById(R.id.rgp)).getChildAt(2).performClick();
            RecyclerView list = sheet.findViewById(R.id.recyclerView);
            host.waitFor("the goals", () -> list.getAdapter().getItemCount() == 2);
            assertFalse(sheet.isFinishing());
        }
    }

    /** A sport uploaded, then its result opened from the training record, as the list opens it. */
    private RedPacketActivity openResult(AppHost host) throws Exception {
        uploadSport(host, 120, 110, 12);
        MainTabActivity tabs = launch(host);
        ActionDomain detail = new ActionDomain("sport.user.sport.record.detail",
                host.backend.baseUrl() + "/sports/api/sport/user/sport/record/detail?recordId=1", "", "GET");
        ARouter.getInstance().build("/sport/redpackege").withSerializable("EXTRA_ACTIONDOMAIN", detail)
                .withInt("EXTRA_FLAG", 1).navigation(tabs);
        return host.follow(RedPacketActivity.class);
    }

    /**
     * J20: the result of a sport (opened from the training record, as its list opens it): the
     * heart-rate report, the Borg rating asked and sent, the red packet opened; the result page
     * shows the money, which the backend added to the account's cash.
     */
    @Test
    public void sportResultAndRedPacket() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            RedPacketActivity result = openResult(host);
            View page = result.getWindow().getDecorView();
            host.waitFor("the report", () -> !text(page, R.id.tv_dest_bpm).isEmpty());
            assertEquals("100-140", text(page, R.id.tv_dest_bpm));
            assertEquals("1'", text(page, R.id.tv_dest_duration_mins));
            assertEquals("59\"", text(page, R.id.tv_dest_duration_second));
            assertEquals("平均 110", text(page, R.id.tv_average_bpm));

            host.waitFor("the Borg rating", () -> result.getSupportFragmentManager().findFragmentByTag("brog") != null);
            BrogDialog brog = (BrogDialog) result.getSupportFragmentManager().findFragmentByTag("brog");
            host.step();
            brog.getView().findViewById(R.id.btn_sure).performClick();
            host.waitFor("the rating sent", () -> record(host).has("brog"));
            assertEquals(5, record(host).get("brog").getAsInt());

            assertTrue(page.findViewById(R.id.btn_red_packet).isEnabled());
            page.findViewById(R.id.btn_red_packet).performClick();
            assertEquals(View.VISIBLE, page.findViewById(R.id.rl_red_packet).getVisibility());
            assertEquals("0.1", text(page, R.id.tv_min_money));
            int cash = host.backend.store().account("1001").get("cashAmount").getAsInt();
            page.findViewById(R.id.iv_open).performClick();
            RedPacketResultActivity opened = host.follow(RedPacketResultActivity.class);
            int amount = record(host).get("redBag").getAsInt();
            assertEquals(String.format("%.2f", amount / 100f), text(opened.getWindow().getDecorView(), R.id.tv_sum));
            assertEquals(cash + amount, host.backend.store().account("1001").get("cashAmount").getAsInt());

            // shared as a picture of the page (WeChat on the phone): the share panel, WeChat picked,
            // the share recorded
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = ThirdSwitchUtil.PNAME_WX;
            shadowOf(host.app.getPackageManager()).installPackage(weChat);
            host.waitFor("the page laid out", () -> opened.findViewById(R.id.scrollView).getWidth() > 0);
            opened.findViewById(R.id.iv_right).performClick();
            host.waitFor("the share panel", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.common_share_wechat).performClick();
            JsonArray shares = host.backend.store().data().getAsJsonObject("common").getAsJsonArray("shares");
            host.waitFor("the share recorded", () -> shares.size() == 1);
            assertEquals("2", shares.get(0).getAsJsonObject().get("businessType").getAsString());
        }
    }

    /**
     * J20: the result page made anew by the system from its saved state (after a turn of the phone
     * or when the app comes back) while the Borg rating is asked: the page asks again and the
     * rating is sent.
     */
    @Test
    public void borgRatingAskedAgainWhenTheResultIsMadeAnew() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            RedPacketActivity result = openResult(host);
            host.waitFor("the Borg rating", () -> result.getSupportFragmentManager().findFragmentByTag("brog") != null);
            host.step();
            Dialog asked = ShadowDialog.getLatestDialog();

            Bundle saved = new Bundle();
            InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(result, saved);
            Robolectric.buildActivity(RedPacketActivity.class, result.getIntent()).setup(saved);
            host.waitFor("the Borg rating asked again", () -> ShadowDialog.getLatestDialog() != asked
                    && ShadowDialog.getLatestDialog().isShowing()
                    && !text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title).isEmpty());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            host.waitFor("the rating sent", () -> record(host).has("brog"));
            assertEquals(5, record(host).get("brog").getAsInt());
        }
    }

    /**
     * J18: the heart-lung step test, opened by the health steward's answer (the steward entered from
     * the prescription page's 去评估), through the device screen, where the strap is paired; the
     * prepare screen fetching the test's videos and sounds, the test timed by its sounds (prepare,
     * rest, step, recovery) with the strap's beats recorded per step; the upload gives the account
     * its target heart rate from the resting rate and the age (40% to 60% of the reserve), and the
     * steward asks its next question.
     */
    @Test
    public void heartLungStepTest() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            HeartRateStrap strap = new HeartRateStrap(STRAP, "HRM-Pro 7", 80);
            MainTabActivity tabs = launch(host);
            host.waitFor("the health tab's pages", () -> tabs.findViewById(R.id.msl_sport) != null);
            tabs.findViewById(R.id.rb_healthy_prescription).performClick();
            View sport = tabs.findViewById(R.id.msl_sport);
            host.waitFor("the prescription's sport", () -> AppHost.texts(sport).contains("去评估"));
            sport.findViewById(R.id.tv_confirm).performClick();
            HealthManagerActivity steward = host.follow(HealthManagerActivity.class);
            TagFlowLayout answers = steward.findViewById(R.id.id_flowlayout);
            for (String answer : new String[]{"好的", "已经完善了", "心肺功能测试"}) {
                StewardTestingKnowledgeTest.tap(host, answers, answer);
            }
            pair(host, strap);

            SportTestPrevActivity prepare = host.follow(SportTestPrevActivity.class);
            host.waitFor("the test", () -> text(prepare.getWindow().getDecorView(), R.id.tv_name).equals("心肺功能测试"));
            host.waitFor("the downloads", () -> prepare.findViewById(R.id.btnStart).isEnabled()
                    && new File(FileComm.CACHECOURSE, "di.mp3").exists());
            prepare.findViewById(R.id.btnStart).performClick();
            SportTestVideoActivity test = host.follow(SportTestVideoActivity.class);
            View screen = test.getWindow().getDecorView();
            for (int second = 0; second < 400 && !test.isFinishing(); second++) {
                String step = text(screen, R.id.tv_title);
                strap.beat(step.equals("台阶") ? 130 : step.equals("恢复") ? 95 : 70);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(5);
            }
            host.waitFor("the test to end", test::isFinishing);
            JsonObject result = host.backend.store().data().getAsJsonObject("sport").getAsJsonArray("stepTests")
                    .get(0).getAsJsonObject().getAsJsonObject("result");
            assertTrue(result.get("success").getAsBoolean());
            // resting 70 bpm, age 59: a reserve of 220 - 59 - 70 = 91
            JsonObject target = host.backend.store().account("1001").getAsJsonObject("targetHeartRate");
            assertEquals(106, target.get("lower").getAsInt());
            assertEquals(125, target.get("upper").getAsInt());
            host.waitFor("the steward's next question", () -> AppHost.texts(answers).contains("FMS动作评测"));
        }
    }

    /**
     * J19: the FMS movement test, opened by the health steward (reached from today's goal on the
     * health tab: a heart-rate goal asks for the test first) at its FMS answer: the guide, the
     * prepare screen fetching the test's videos and sounds, the test itself, where the question of
     * each pair of movements follows each movement; the answers go to the backend, which scores a
     * question by its last answer, and the steward goes on.
     */
    @Test
    public void fmsTest() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            MainTabActivity tabs = launch(host);
            host.waitFor("today's goal", () -> tabs.findViewById(R.id.tv_target_title) != null
                    && !text(tabs.getWindow().getDecorView(), R.id.tv_target_title).isEmpty());
            tabs.findViewById(R.id.tv_target_title).performClick();
            SupernatantActivity sheet = host.follow(SupernatantActivity.class);
            host.waitFor("the goals", () -> ((RecyclerView) sheet.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
            ((RadioGroup) sheet.findViewById(R.id.rgp)).getChildAt(1).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_left).performClick();
            HealthManagerActivity steward = host.follow(HealthManagerActivity.class);
            TagFlowLayout tags = steward.findViewById(R.id.id_flowlayout);
            for (String answer : new String[]{"好的", "已经完善了", "以后再测", "FMS动作评测"}) {
                StewardTestingKnowledgeTest.tap(host, tags, answer);
            }
            FMSGuideTestActivity guide = host.follow(FMSGuideTestActivity.class);
            host.waitFor("the guide", () -> text(guide.getWindow().getDecorView(), R.id.tvDesc2).startsWith("穿着宽松的衣服"));
            guide.findViewById(R.id.btnNext).performClick();
            FMSPreTestActivity prepare = host.follow(FMSPreTestActivity.class);
            assertEquals("4个测试动作 时长01分20秒", text(prepare.getWindow().getDecorView(), R.id.tvDesc));
            host.waitFor("the downloads", () -> prepare.findViewById(R.id.btnStart).isEnabled());
            prepare.findViewById(R.id.btnStart).performClick();
            FMSTestActivity test = host.follow(FMSTestActivity.class);
            assertTrue(guide.isFinishing());
            View screen = test.getWindow().getDecorView();

            // answers: after each of the four movements, the question of its pair
            int[] answers = {0, 1, 0, 0};
            String[] questions = {"深蹲时你能做到哪一步？", "深蹲时你能做到哪一步？", "跨栏步时身体是否稳定？", "跨栏步时身体是否稳定？"};
            for (int i = 0; i < 4; i++) {
                host.waitFor("question " + i, () -> screen.findViewById(R.id.rl_question).getVisibility() == View.VISIBLE);
                assertEquals(questions[i], text(screen, R.id.tv_question_title));
                ViewGroup choices = screen.findViewById(R.id.ll_answer_content);
                choices.getChildAt(answers[i]).findViewById(R.id.rl_parent).performClick();
                screen.findViewById(R.id.btn_question_submit).performClick();
                host.step();
            }
            host.waitFor("the test to end", test::isFinishing);
            JsonArray items = host.backend.store().data().getAsJsonObject("sport").getAsJsonArray("fmsResults")
                    .get(0).getAsJsonObject().getAsJsonArray("items");
            assertEquals(2, items.size());
            assertEquals(2, items.get(0).getAsJsonObject().get("score").getAsInt());
            assertEquals(3, items.get(1).getAsJsonObject().get("score").getAsInt());
            StewardTestingKnowledgeTest.tap(host, tags, "开始运动"); // the steward went on
        }
    }

    /** The backend's record of the sport uploaded in a test. */
    static JsonObject record(AppHost host) {
        return host.backend.store().data().getAsJsonObject("sport").getAsJsonArray("records").get(0).getAsJsonObject();
    }

    /** Today's target of the home the backend gives this account now. */
    static JsonObject todaysTarget(AppHost host) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(host.backend.baseUrl() + "/services/v3/co/info").openConnection();
        c.setRequestProperty("X-Ca-Token", TOKEN);
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("home")
                    .getAsJsonObject("todaySportTarget");
        }
    }

    /** The fixes the location service counted. */
    public static class Fixes {
        volatile int count;

        @Subscribe
        public void onFix(LocationDomain fix) {
            count++;
        }
    }

    /** The zones the sport screen posts with each heart rate. */
    public static class Zones {
        final List<AbsHeartRateStatus> zones = new ArrayList<>();

        @Subscribe
        public void onZone(BleChangeEvent event) {
            if (event.postType == 1) {
                zones.add(event.status);
            }
        }
    }

    /** On the device screen: the strap found, connected and confirmed as the user's. */
    static MyDeviceActivity pair(AppHost host, HeartRateStrap strap) {
        MyDeviceActivity device = host.follow(MyDeviceActivity.class);
        strap.advertise(-58);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        strap.linkUp();
        host.step();
        device.findViewById(R.id.include_connect_success).findViewById(R.id.ll_connect_right).performClick();
        return device;
    }

    /** The host's sensors and media, the BLE service, the app launched to its main tabs. */
    static MainTabActivity launch(AppHost host) {
        SportHost.start(host.app);
        BleHost.start(host.app);
        host.launch();
        return host.follow(MainTabActivity.class);
    }

    static SportingActivity intoTheSportRound(AppHost host) {
        return (SportingActivity) intoTheSportRound(host, SportingActivity.class);
    }

    /** From the launch to the sport round: the sport tab, the countdown, the warm-up round skipped. */
    static Activity intoTheSportRound(AppHost host, Class<? extends Activity> round) {
        MainTabActivity tabs = launch(host);
        sportTab(host, tabs).getView().findViewById(R.id.btn_sport).performClick();
        host.follow(SportCountDownActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        WarmUpOrStretchingActivity warmUp = host.follow(WarmUpOrStretchingActivity.class);
        warmUp.findViewById(R.id.btn_skip).performClick();
        return host.follow(round);
    }

    public static SportFragment sportTab(AppHost host, MainTabActivity tabs) {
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

    /** A form POST to the backend on the seeded session, as the app makes it. */
    static void post(AppHost host, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(host.backend.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Ca-Token", TOKEN);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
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
        post(host, "/sports/api/sport/freestyle/data/upload", form);
    }
}
