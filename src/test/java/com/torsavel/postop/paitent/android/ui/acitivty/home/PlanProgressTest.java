package com.torsavel.postop.paitent.android.ui.acitivty.home;

import static com.torsavel.postop.paitent.android.ui.acitivty.home.HomeSteps.PATIENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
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
public class PlanProgressTest {

    /**
     * The timeline's rows set their title's width on every layout, which asks for another layout:
     * frames come at a display's pace (16 ms) so the looper's idling ends.
     */
    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /**
     * J50: a plan's progress from its card: the feedback given so far and the start of the plan;
     * a feedback deleted leaves the timeline and the server, and its task is due again in the
     * monthly tasks of its month; the start row opens the plan's detail.
     */
    @Test
    public void progress_deleteFeedback_monthlyTasks_planDetail() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            MainTabActivity main = HomeSteps.start(host);
            main.findViewById(R.id.rb_healthy_plan).performClick();
            host.waitFor("the first card", () -> HomeSteps.card(main, "李明") != null);
            HomeSteps.card(main, "李明").findViewById(R.id.tv_right).performClick();
            RecoveryStepsActivity steps = host.follow(RecoveryStepsActivity.class);
            host.waitFor("the timeline", () -> fragment(steps, RecoveryStepFragment.class) != null
                    && row(list(steps, RecoveryStepFragment.class), "全膝关节置换术后康复计划") != null);
            ListView timeline = list(steps, RecoveryStepFragment.class);
            assertTrue(row(timeline, "血常规") != null);

            row(timeline, "血常规").findViewById(R.id.iv_three_point).performClick();
            HomeSteps.tapInDialog(HomeSteps.dialogWith("确定要删除吗"), "确定");
            host.waitFor("the feedback deleted", () -> row(timeline, "血常规") == null);
            assertNull(HomeSteps.record(host, 5001));

            steps.findViewById(R.id.rb_first).performClick();
            ListView month = list(steps, WithoutCheckFragment.class);
            View page = fragment(steps, WithoutCheckFragment.class).getView();
            host.waitFor("this month", () -> title(page).equals(label(YearMonth.now())));
            YearMonth due = YearMonth.from(LocalDate.now().minusDays(36));
            while (!title(page).equals(label(due))) {
                String shown = title(page);
                page.findViewById(R.id.iv_left_arrow).performClick();
                host.waitFor("the month before " + shown, () -> !title(page).equals(shown));
            }
            host.waitFor("the task due again", () -> row(month, "血常规") != null);
            assertEquals(View.VISIBLE, page.findViewById(R.id.iv_right_arrow).getVisibility());

            steps.findViewById(R.id.rb_second).performClick();
            row(timeline, "全膝关节置换术后康复计划").performClick();
            RecoveryPlanDetailActivity detail = host.follow(RecoveryPlanDetailActivity.class);
            host.waitFor("the plan's detail", () -> HomeSteps.shows(detail.getWindow().getDecorView(), "全膝关节置换术"));
            assertTrue(HomeSteps.shows(detail.getWindow().getDecorView(), "膝关节骨性关节炎"));
        }
    }

    private static String label(YearMonth m) {
        return m.getYear() + "年" + m.getMonthValue() + "月";
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
    }

    static Fragment fragment(android.support.v4.app.FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    static ListView list(android.support.v4.app.FragmentActivity screen, Class<? extends Fragment> type) {
        return (ListView) findList(fragment(screen, type).getView());
    }

    static View findList(View root) {
        if (root instanceof ListView) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = findList(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row the list shows with this text (made by its adapter, with its listeners), or null. */
    static View row(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            if (v != null && HomeSteps.shows(v, text)) {
                return v;
            }
        }
        return null;
    }
}
