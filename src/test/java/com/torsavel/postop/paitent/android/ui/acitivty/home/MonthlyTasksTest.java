package com.torsavel.postop.paitent.android.ui.acitivty.home;

import static com.torsavel.postop.paitent.android.ui.acitivty.home.HomeSteps.PATIENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MonthlyTasksTest {

    /** As in PlanProgressTest: the timeline page of the same screen asks for layouts without end. */
    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /**
     * The rules the monthly tasks rest on (J50, J51): a task due is open to do, one whose day has
     * not come is listed but not open; a task fed back is gone from its month when it loads again;
     * the arrows go as far as the plan has tasks and no further.
     */
    @Test
    public void taskStatus_andMonthNavigation() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            MainTabActivity main = HomeSteps.start(host);
            main.findViewById(R.id.rb_healthy_plan).performClick();
            host.waitFor("the first card", () -> HomeSteps.card(main, "李明") != null);
            HomeSteps.card(main, "李明").findViewById(R.id.ll_without_write).performClick();
            RecoveryStepsActivity steps = host.follow(RecoveryStepsActivity.class);
            host.waitFor("this month's tasks", () -> PlanProgressTest.fragment(steps, WithoutCheckFragment.class) != null
                    && PlanProgressTest.row(PlanProgressTest.list(steps, WithoutCheckFragment.class), "术后一月复诊") != null);
            View page = PlanProgressTest.fragment(steps, WithoutCheckFragment.class).getView();
            ListView month = PlanProgressTest.list(steps, WithoutCheckFragment.class);
            assertEquals(View.VISIBLE, PlanProgressTest.row(month, "术后一月复诊").findViewById(R.id.tv_do_it).getVisibility());

            assertEquals(200, HomeSteps.post(host, "/services/v2/pt/fup/feedback/taskNoAttachment",
                    "taskId=5002&comment=%E5%B7%B2%E5%A4%8D%E8%AF%8A"));
            YearMonth last = YearMonth.from(LocalDate.now().plusDays(32));
            while (!title(page).equals(label(last))) {
                String shown = title(page);
                assertEquals(View.VISIBLE, page.findViewById(R.id.iv_right_arrow).getVisibility());
                page.findViewById(R.id.iv_right_arrow).performClick();
                host.waitFor("the month after " + shown, () -> !title(page).equals(shown));
            }
            View later = PlanProgressTest.row(month, "膝关节功能评分");
            assertEquals(View.GONE, later.findViewById(R.id.tv_do_it).getVisibility());
            assertEquals(View.VISIBLE, later.findViewById(R.id.tv_no_create).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.iv_right_arrow).getVisibility());

            while (!title(page).equals(label(YearMonth.now()))) {
                String shown = title(page);
                page.findViewById(R.id.iv_left_arrow).performClick();
                host.waitFor("the month before " + shown, () -> !title(page).equals(shown));
            }
            assertNull(PlanProgressTest.row(month, "术后一月复诊"));
            assertTrue(PlanProgressTest.row(month, "膝关节X线") != null);
        }
    }

    private static String label(YearMonth m) {
        return m.getYear() + "年" + m.getMonthValue() + "月";
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
    }
}
