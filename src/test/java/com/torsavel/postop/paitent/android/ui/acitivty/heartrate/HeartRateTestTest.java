package com.torsavel.postop.paitent.android.ui.acitivty.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.recovery.HeartRateUnitDomain;
import com.torsavel.postop.paitent.android.domain.recovery.ResultTrainingCourseHeartRateMonitorDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

/**
 * J61: the heart-rate test by video ends on its result screen with the samples the video's page
 * recorded (GetHeartRateByVideoActivity has no entry in the program: only its own result screen's
 * "test again" starts it, so its result screen is started as the test hands over).
 */
@RunWith(RobolectricTestRunner.class)
public class HeartRateTestTest {

    /**
     * J61: the recorded samples are uploaded (rel pt.heart.rate.test.heartRate); the target range
     * the backend gives from them is shown and kept as the user's target heart rate.
     */
    @Test
    public void targetHeartRateFromTheRecordedSamples() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            View decor = resultFor(host, 12);
            host.waitFor("the target range", () -> "118".equals(text(decor, R.id.tv_heart_rate_max)));
            assertEquals("102", text(decor, R.id.tv_heart_rate_min));
            assertEquals(View.VISIBLE, decor.findViewById(R.id.tv_go_to_train).getVisibility());
            assertTrue(SharedPreferencesTool.getSharedPreferences(host.app, PathUtil.SP_TARGET_HEART_RATE_DATA, "")
                    .contains("102"));
            assertEquals(12, host.backend.store().data().getAsJsonObject("courses").getAsJsonObject("users")
                    .getAsJsonObject("1001").getAsJsonArray("heartRateTests").get(0).getAsJsonObject()
                    .getAsJsonArray("heartRates").size());
        }
    }

    /**
     * J61: too few samples give no target: the retest and support come up instead.
     */
    @Test
    public void tooFewSamplesAskForARetest() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            View decor = resultFor(host, 4);
            host.waitFor("the retest", () -> decor.findViewById(R.id.tv_test_again_error).isShown());
            assertEquals(View.INVISIBLE, decor.findViewById(R.id.tv_go_to_train).getVisibility());
        }
    }

    /**
     * J61: a test that recorded no heart rate (no strap worn) asks for a retest at once, with no
     * waiting dialog left over it.
     */
    @Test
    public void noSamplesAskForARetestAtOnce() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            View decor = resultFor(host, 0);
            host.waitFor("the retest", () -> decor.findViewById(R.id.tv_test_again_error).isShown());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertFalse(dialog != null && dialog.isShowing());
        }
    }

    /** The result screen, from the main tabs, for count samples rising from 70 to 150. */
    private static View resultFor(AppHost host, int count) {
        host.launch();
        host.follow(MainTabActivity.class);
        return host.build(handOver(host, 70, 150, count)).getWindow().getDecorView();
    }

    /** The Intent the video's page hands over: the samples rising evenly from low to high. */
    private static Intent handOver(AppHost host, int low, int high, int count) {
        ResultTrainingCourseHeartRateMonitorDomain samples = new ResultTrainingCourseHeartRateMonitorDomain("101", "c1",
                String.valueOf(System.currentTimeMillis() - count * 1000L));
        samples.heartRates = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            samples.heartRates.add(new HeartRateUnitDomain(System.currentTimeMillis() - (count - i) * 1000L, "c1-0",
                    low + (high - low) * i / (count - 1), i * 100 / count));
        }
        samples.periodEndTime = String.valueOf(System.currentTimeMillis());
        return new Intent(host.app, GetHeartRateCompleteActivity.class)
                .putExtra(GetHeartRateCompleteActivity.EXTRA_HEARTRATE_MONITOR_DOMAIN, samples)
                .putExtra(GetHeartRateByVideoActivity.EXTRA_TRAINING_COURSE_ID, 101);
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
