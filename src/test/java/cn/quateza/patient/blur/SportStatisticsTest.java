package cn.quateza.patient.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.Backend;
import cn.quateza.patient.blur.ui.activity.SportStatisticsActivity;
import cn.quateza.patient.blur.ui.fragment.SportStatisticsDayFragment;
import cn.quateza.patient.blur.ui.fragment.SportStatisticsTimeFragment;
import cn.quateza.patient.commonlib.Loopback;
import cn.quateza.patient.resource.app.ModuleTestApplication;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J26: the sport statistics by time and by day over the sessions the backend keeps, against the
 * user's daily goal (30 effective minutes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class SportStatisticsTest {

    private static final long DAY = 24 * 3600 * 1000L;

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = BlurHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static RecyclerView laidOut(View page) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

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

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * By time: newest session first with what it did towards the goal; by day: each day's total,
     * yesterday's 35 minutes reaching the goal, today's 20 not.
     */
    @Test
    public void sessions_byTimeAndByDay() throws Exception {
        long now = System.currentTimeMillis();
        BlurHost.session(backend, "yesterday", now - DAY, 35 * 60 + 1, 120);
        BlurHost.session(backend, "today", now - 60_000, 20 * 60 + 1, 120);

        ARouter.getInstance().build("/blur/sportStatistic").navigation(app);
        SportStatisticsActivity screen = BlurHost.next(SportStatisticsActivity.class);
        Loopback.until(() -> count(screen, SportStatisticsTimeFragment.class) == 2);
        RecyclerView byTime = laidOut(page(screen, SportStatisticsTimeFragment.class));
        assertEquals("有效时长30分钟: 20分钟", text(byTime.getChildAt(0), R.id.tv_effectTime));
        assertEquals("有效时长30分钟: 35分钟", text(byTime.getChildAt(1), R.id.tv_effectTime));

        ((RadioGroup) screen.findViewById(R.id.rgp)).check(((RadioGroup) screen.findViewById(R.id.rgp)).getChildAt(1).getId());
        Loopback.until(() -> count(screen, SportStatisticsDayFragment.class) == 2);
        RecyclerView byDay = laidOut(page(screen, SportStatisticsDayFragment.class));
        assertEquals("20分钟(未达标)", text(byDay.getChildAt(0), R.id.tv_effectTime));
        assertEquals("35分钟(已达标)", text(byDay.getChildAt(1), R.id.tv_effectTime));
        assertTrue(text(byDay.getChildAt(0), R.id.tv_time).endsWith("日"));
    }
}
