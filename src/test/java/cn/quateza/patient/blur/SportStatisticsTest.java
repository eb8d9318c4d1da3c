package cn.quateza.patient.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import cn.quateza.patient.blur.ui.activity.SportStatisticsActivity;
import cn.quateza.patient.blur.ui.fragment.SportStatisticsDayFragment;
import cn.quateza.patient.blur.ui.fragment.SportStatisticsTimeFragment;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

/**
 * J26: the sport statistics by time and by day over the sessions the backend keeps, against the
 * user's daily goal (30 effective minutes).
 */
@RunWith(RobolectricTestRunner.class)
public class SportStatisticsTest {

    private static final long DAY = 24 * 3600 * 1000L;

    private static View page(SportStatisticsActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** Rows of a page's list, -1 while the page or its list is not there yet. */
    private static int count(SportStatisticsActivity screen, Class<? extends Fragment> type) {
        View page = page(screen, type);
        RecyclerView list = page == null ? null : (RecyclerView) page.findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * By time: newest session first with what it did towards the goal; by day: each day's total,
     * yesterday's 35 minutes reaching the goal, today's 20 not.
     */
    @Test
    public void sessions_byTimeAndByDay() throws Exception {
        try (AppHost host = BlurHost.launched()) {
            long now = System.currentTimeMillis();
            BlurHost.session(host.backend, "yesterday", now - DAY, 35 * 60 + 1, 120);
            BlurHost.session(host.backend, "today", now - 1000, 20 * 60 + 1, 120);

            SportStatisticsActivity screen = BlurHost.open(host, ARouter.getInstance().build("/blur/sportStatistic"),
                    SportStatisticsActivity.class);
            host.waitFor("the sessions by time", () -> count(screen, SportStatisticsTimeFragment.class) == 2);
            RecyclerView byTime = BlurHost.laidOut(page(screen, SportStatisticsTimeFragment.class), R.id.recyclerView);
            assertEquals("有效时长30分钟: 20分钟", BlurHost.text(byTime.getChildAt(0), R.id.tv_effectTime));
            assertEquals("有效时长30分钟: 35分钟", BlurHost.text(byTime.getChildAt(1), R.id.tv_effectTime));

            RadioGroup tabs = screen.findViewById(R.id.rgp);
            tabs.check(tabs.getChildAt(1).getId());
            host.waitFor("the sessions by day", () -> count(screen, SportStatisticsDayFragment.class) == 2);
            RecyclerView byDay = BlurHost.laidOut(page(screen, SportStatisticsDayFragment.class), R.id.recyclerView);
            assertEquals("20分钟(未达标)", BlurHost.text(byDay.getChildAt(0), R.id.tv_effectTime));
            assertEquals("35分钟(已达标)", BlurHost.text(byDay.getChildAt(1), R.id.tv_effectTime));
            assertTrue(BlurHost.text(byDay.getChildAt(0), R.id.tv_time).endsWith("日"));
        }
    }
}
