package cn.quateza.patient.blur;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import cn.quateza.patient.blur.ui.activity.RankingActivity;
import cn.quateza.patient.blur.ui.activity.TrainingRecordActivity;
import cn.quateza.patient.blur.ui.fragment.RankingFragment;
import cn.quateza.patient.commonlib.Loopback;
import cn.quateza.patient.resource.app.ModuleTestApplication;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J29 and J30: the ranking and the training records over the sessions the backend keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class RankingAndRecordsTest {

    private static final long DAY = 24 * 3600 * 1000L;

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = BlurHost.start();
        app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        BlurHost.session(backend, "yesterday", now - DAY, 35 * 60 + 1, 120);
        BlurHost.session(backend, "today", now - 1000, 20 * 60 + 1, 120);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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

    private static RecyclerView laidOut(View page, int id) {
        RecyclerView list = page.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * J29: today's ranking counts today's effective time only, the total one every day's; the
     * user's own row leads to the sport statistics.
     */
    @Test
    public void ranking_todayAndTotal() throws Exception {
        ARouter.getInstance().build("/blur/ranking").navigation(app);
        RankingActivity screen = BlurHost.next(RankingActivity.class);
        View today = pages(screen).get(0).getView();
        Loopback.until(() -> today.findViewById(R.id.rl_layout).getVisibility() == View.VISIBLE
                && text(today, R.id.tv_time).length() > 0);
        assertEquals("NO.1", text(today, R.id.tv_ranking));
        assertEquals("20'00\"", text(today, R.id.tv_time));

        screen.findViewById(R.id.rb_total).performClick();
        Fragment totalPage = pages(screen).get(1);
        Loopback.until(() -> totalPage.getView() != null && text(totalPage.getView(), R.id.tv_time).length() > 0);
        assertEquals("55'00\"", text(totalPage.getView(), R.id.tv_time));

        today.findViewById(R.id.rl_layout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.quateza.patient.blur.ui.activity.SportStatisticsActivity", next.getComponent().getClassName());
    }

    /**
     * J30: the training records list each session, newest first, with its time and calories; tapping
     * a session whose red packet is still closed opens the red-packet screen with its own action.
     */
    @Test
    public void trainingRecords_openTheRedPacket() throws Exception {
        ARouter.getInstance().build("/blur/record").navigation(app);
        TrainingRecordActivity screen = BlurHost.next(TrainingRecordActivity.class);
        View root = screen.getWindow().getDecorView();
        Loopback.until(() -> laidOut(root, R.id.recycler_view).getAdapter().getItemCount() == 2);
        RecyclerView list = laidOut(root, R.id.recycler_view);
        View newest = list.getChildAt(0);
        assertEquals("00:20:01", text(newest, R.id.tv_timeNum));
        assertEquals("消耗120大卡", text(newest, R.id.tv_consume));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.tv_getRedPackage).getVisibility());

        float y = newest.getTop() + newest.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
        Intent packet = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.quateza.patient.sport.sport.activity.RedPacketActivity", packet.getComponent().getClassName());
        ActionDomain open = (ActionDomain) packet.getSerializableExtra("EXTRA_ACTIONDOMAIN");
        assertEquals("sport.red.bag.open", open.rel);
    }
}
