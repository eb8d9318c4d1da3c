package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import cn.quateza.bleservice.BleHost;
import cn.quateza.bleservice.HeartRateStrap;
import cn.quateza.patient.blur.ui.activity.SportRecordActivity;
import cn.quateza.patient.sport.device.activity.MyDeviceActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.RehealthyTrainingActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.TrainVadioClassActivityV3;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingVideoFragment.BaseTrainingVideoFragmentV2;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowVideoView;

import testsupport.AppHost;

/**
 * J60 from the program's start: the backend stand-in on 127.0.0.1, the app launched logged in, a
 * joined course opened from the catalogue, its session played to the end.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingSessionTest {
    private static final String MOBILE = "13800000001";
    private static final String STRAP = "C4:7C:8D:6A:12:35";

    /**
     * J60: the guided session of the course's first stage (count action, rest, timed action): the
     * music switched off, the strap paired from the session's connect button, its beats kept while
     * the actions count; at the end the stage is recorded (the course goes on to stage 2, the
     * stage's points to the account) and the session's record with its heart rates goes up from
     * the record screen.
     */
    @Test(timeout = 120000)
    public void guidedSessionRecordsTheStage() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            JsonObject courses = host.backend.store().data().getAsJsonObject("courses");
            courses.getAsJsonObject("users").add("1001", CoursesJobsTest.joined(101));
            JsonObject account = host.backend.store().account("1001");
            int points = account.has("points") ? account.get("points").getAsInt() : 0;
            HeartRateStrap strap = new HeartRateStrap(STRAP, "HRM-Pro 7", 80);
            BleHost.start(host.app);
            // frames only as the clock moves: the heart-rate gauge draws again on every frame
            ShadowChoreographer.setPaused(true);
            TrainVadioClassActivityV3 session = startFirstStage(host);

            session.findViewById(R.id.iv_go_to_connect_device_portrail).performClick();
            MyDeviceActivity device = host.follow(MyDeviceActivity.class);
            strap.advertise(-58);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
            strap.linkUp();
            host.step();
            device.findViewById(cn.quateza.patient.sport.R.id.include_connect_success)
                    .findViewById(cn.quateza.patient.sport.R.id.ll_connect_right).performClick();
            host.waitFor("the device screen to close", device::isFinishing);
            // back on the session, paused while the strap was paired: go on
            BaseTrainingVideoFragmentV2 player = CoursesJobsTest.fragment(session, BaseTrainingVideoFragmentV2.class);
            player.pauseWindow.getContentView().findViewById(R.id.iv_video_pause_btn).performClick();

            // the host decodes no video: each one the session starts is ready at once and ends a second later
            ShadowVideoView video = shadowOf(session.<android.widget.VideoView>findViewById(R.id.actionVideoView));
            long playing = -1;
            for (int tenth = 0; tenth < 600 && !session.isFinishing(); tenth++) {
                if (tenth % 10 == 0) {
                    strap.beat(110);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(5);
                if (video.getCurrentVideoState() == ShadowVideoView.START) {
                    if (playing < 0) {
                        playing = tenth;
                        video.getOnPreparedListener().onPrepared(new MediaPlayer());
                    } else if (tenth - playing >= 10) {
                        playing = -1;
                        video.getOnCompletionListener().onCompletion(new MediaPlayer());
                    }
                }
            }
            assertTrue(session.isFinishing());

            SportRecordActivity record = host.follow(SportRecordActivity.class);
            Intent opened = record.getIntent();
            assertEquals("c1", opened.getStringExtra("EXTRA_FLAG3"));
            assertEquals(STRAP, opened.getStringExtra("EXTRA_FLAG2"));
            host.waitFor("the session's record", () -> host.backend.store().data().getAsJsonObject("sport")
                    .getAsJsonArray("records").size() == 1);
            JsonObject sent = host.backend.store().data().getAsJsonObject("sport").getAsJsonArray("records")
                    .get(0).getAsJsonObject();
            assertEquals(opened.getStringExtra("EXTRA_FLAG"), sent.get("sportId").getAsString());
            assertTrue(sent.getAsJsonArray("heartRates").size() > 0);
            for (JsonElement rate : sent.getAsJsonArray("heartRates")) {
                assertEquals(110, rate.getAsJsonObject().get("value").getAsInt());
            }

            JsonObject mine = courses.getAsJsonObject("users").getAsJsonObject("1001");
            host.waitFor("the stage's record", () -> mine.getAsJsonArray("records").size() == 1);
            assertEquals(2, mine.getAsJsonObject("courses").getAsJsonObject("101").get("currentStep").getAsInt());
            assertEquals(points + 5, account.get("points").getAsInt());
        }
    }

    /**
     * J60: a stage that opens with a rest: once the action after it plays, "previous" goes back
     * to that rest, which is shown again.
     */
    @Test(timeout = 120000)
    public void previousGoesBackToTheOpeningRest() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            JsonObject courses = host.backend.store().data().getAsJsonObject("courses");
            courses.getAsJsonObject("users").add("1001", CoursesJobsTest.joined(101));
            JsonObject stage = courses.getAsJsonObject("classes").getAsJsonObject("c1");
            JsonArray actions = stage.getAsJsonArray("actions");
            JsonArray restFirst = new JsonArray();
            restFirst.add(actions.get(1));
            restFirst.add(actions.get(0));
            restFirst.add(actions.get(2));
            stage.add("actions", restFirst);
            // a changed stage is a new version of the course (the phone keeps courses by version)
            for (JsonElement course : courses.getAsJsonArray("catalogue")) {
                if (course.getAsJsonObject().get("id").getAsInt() == 101) {
                    course.getAsJsonObject().addProperty("updateFlag", 2);
                }
            }
            ShadowChoreographer.setPaused(true);
            TrainVadioClassActivityV3 session = startFirstStage(host);

            // the rest's window closes by itself and the count action starts
            View previous = session.findViewById(R.id.iv_video_pre);
            host.waitFor("the action after the rest", () -> previous.getVisibility() == View.VISIBLE);
            PopupWindow firstRest = shadowOf(host.app).getLatestPopupWindow();
            previous.performClick();
            PopupWindow rest = shadowOf(host.app).getLatestPopupWindow();
            assertNotSame(firstRest, rest);
            assertNotNull(rest.getContentView().findViewById(R.id.video_rest_action_progress));
        }
    }

    /** From the joined course's detail, the first stage's session, with its music off. */
    private static TrainVadioClassActivityV3 startFirstStage(AppHost host) throws Exception {
        RehealthyTrainingActivity detail = CoursesJobsTest.openDetail(host);
        host.waitFor("the start button", () -> AppHost.texts(detail.getWindow().getDecorView()).contains("开始第1阶段训练"));
        detail.findViewById(R.id.ll_start_course).performClick();
        TrainVadioClassActivityV3 session = host.follow(TrainVadioClassActivityV3.class);
        // the music off by the session's switch: the host's player restarts its looping track
        // again and again at no time (a phone plays it on)
        session.findViewById(R.id.cb_music_switcher).performClick();
        return session;
    }
}
