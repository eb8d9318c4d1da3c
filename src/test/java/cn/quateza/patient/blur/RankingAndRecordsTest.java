package cn.quateza.patient.blur;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cn.quateza.patient.blur.ui.activity.RankingActivity;
import cn.quateza.patient.blur.ui.activity.SportStatisticsActivity;
import cn.quateza.patient.blur.ui.activity.TrainingRecordActivity;
import cn.quateza.patient.blur.ui.fragment.RankingFragment;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.sport.SportJobsTest;
import cn.quateza.patient.sport.sport.activity.RedPacketActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

/**
 * J29 and J30: the ranking and the training records over the sessions the backend keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingAndRecordsTest {

    private static final long DAY = 24 * 3600 * 1000L;

    /** The app started, with a session of 35 minutes yesterday and one of 20 today. */
    private static AppHost withSessions() throws Exception {
        AppHost host = BlurHost.launched();
        long now = System.currentTimeMillis();
        BlurHost.session(host.backend, "yesterday", now - DAY, 35 * 60 + 1, 120);
        BlurHost.session(host.backend, "today", now - 1000, 20 * 60 + 1, 120);
        return host;
    }

    /** The ranking pages, today's first. */
    private static List<Fragment> pages(RankingActivity screen) {
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof RankingFragment) {
                pages.add(f);
            }
        }
        return pages;
    }

    /**
     * J29: the sport tab's ranking row opens the ranking; today's ranking counts today's effective
     * time only, the total one every day's; the user's own row leads to the sport statistics.
     */
    @Test
    public void ranking_todayAndTotal() throws Exception {
        try (AppHost host = withSessions()) {
            SportJobsTest.sportTab(host, host.follow(MainTabActivity.class)).getView().findViewById(R.id.rl_ranking).performClick();
            RankingActivity screen = host.follow(RankingActivity.class);
            View today = pages(screen).get(0).getView();
            host.waitFor("my row today", () -> today.findViewById(R.id.rl_layout).getVisibility() == View.VISIBLE
                    && BlurHost.text(today, R.id.tv_time).length() > 0);
            assertEquals("NO.1", BlurHost.text(today, R.id.tv_ranking));
            assertEquals("20'00\"", BlurHost.text(today, R.id.tv_time));

            screen.findViewById(R.id.rb_total).performClick();
            Fragment totalPage = pages(screen).get(1);
            host.waitFor("my row in total", () -> totalPage.getView() != null && BlurHost.text(totalPage.getView(), R.id.tv_time).length() > 0);
            assertEquals("55'00\"", BlurHost.text(totalPage.getView(), R.id.tv_time));

            today.findViewById(R.id.rl_layout).performClick();
            host.follow(SportStatisticsActivity.class);
        }
    }

    /**
     * J30: the training records list each session, newest first, with its time and calories; tapping
     * a session whose red packet is still closed opens the red-packet screen with its own action.
     */
    @Test
    public void trainingRecords_openTheRedPacket() throws Exception {
        try (AppHost host = withSessions()) {
            TrainingRecordActivity screen = BlurHost.open(host, ARouter.getInstance().build("/blur/record"), TrainingRecordActivity.class);
            View root = screen.getWindow().getDecorView();
            host.waitFor("the sessions", () -> BlurHost.laidOut(root, R.id.recycler_view).getAdapter().getItemCount() == 2);
            RecyclerView list = BlurHost.laidOut(root, R.id.recycler_view);
            View newest = list.getChildAt(0);
            assertEquals("00:20:01", BlurHost.text(newest, R.id.tv_timeNum));
            assertEquals("消耗120大卡", BlurHost.text(newest, R.id.tv_consume));
            assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_getRedPackage).getVisibility());

            float y = newest.getTop() + newest.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
            RedPacketActivity packet = host.follow(RedPacketActivity.class);
            ActionDomain open = (ActionDomain) packet.getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
            assertEquals("sport.red.bag.open", open.rel);
        }
    }
}
