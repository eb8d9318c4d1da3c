package com.torsavel.postop.paitent.android.ui.acitivty.home;

import static com.torsavel.postop.paitent.android.ui.acitivty.home.HomeSteps.PATIENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quateza.patient.domainlib.sport.FitnessVideoDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.newframwork.view.HomeTransparentActivity;
import com.torsavel.postop.paitent.android.newframwork.view.NewActionDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.home.fragment.HealthyHomeFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.widgets.banner.SimpleTipsBanner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class HealthHomeTest {

    /**
     * J47: from the start, the home pop-up (/app/hometransparent) shows the server's activity (on) and,
     * once closed, is not offered again; the health tab shows the banner, the notices, today's goal
     * with its videos and the to-do tasks; a pull to refresh loads the home again with what changed
     * on the server meanwhile (a task fed back, a notice withdrawn).
     */
    @Test
    public void healthTab_showsTheFeed_andRefreshes() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            HomeSteps.popupOn(host);
            host.launch();
            HomeTransparentActivity popup = host.follow(HomeTransparentActivity.class);
            assertTrue(HomeSteps.shows(popup.getWindow().getDecorView(), "康复训练营开营啦"));
            MainTabActivity main = HomeSteps.closePopup(host, popup);
            host.waitFor("the pop-up noted", () -> HomeSteps.home(host).getAsJsonArray("popupSeen").size() == 1);

            View feed = HomeSteps.page(main, HealthyHomeFragment.class).getView();
            assertEquals(View.VISIBLE, feed.findViewById(R.id.banner).getVisibility());
            assertEquals(View.VISIBLE, feed.findViewById(R.id.tips).getVisibility());
            assertEquals(2, ((RecyclerView) feed.findViewById(R.id.recycler_actions)).getAdapter().getItemCount());
            RecyclerView tasks = feed.findViewById(R.id.recycler_task);
            assertEquals(5, tasks.getAdapter().getItemCount());
            assertTrue(((TextView) feed.findViewById(R.id.tv_dw_more)).getText().toString().contains("5"));

            assertEquals(200, HomeSteps.post(host, "/services/v2/pt/fup/feedback/taskNoAttachment",
                    "taskId=5002&comment=%E5%B7%B2%E5%A4%8D%E8%AF%8A"));
            synchronized (host.backend.store()) {
                HomeSteps.home(host).getAsJsonObject("feed").getAsJsonArray("notices").remove(0);
            }
            HomeSteps.page(main, HealthyHomeFragment.class).onRefresh();
            host.waitFor("the refreshed tasks", () -> tasks.getAdapter().getItemCount() == 4);
            assertTrue(((TextView) feed.findViewById(R.id.tv_dw_more)).getText().toString().contains("4"));
            assertEquals(2, ((SimpleTipsBanner) feed.findViewById(R.id.tips)).getViewPager().getAdapter().getCount());
        }
    }

    /**
     * J47: a refresh that brings no selected articles hides their cards with their title, and a
     * video tapped after a refresh that changed today's videos opens the preview on the videos shown.
     */
    @Test
    public void refresh_hidesTheArticles_andPreviewsTheVideosShown() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            HealthyHomeFragment page = HomeSteps.page(HomeSteps.start(host), HealthyHomeFragment.class);
            RecyclerView videos = page.getView().findViewById(R.id.recycler_actions);
            JsonArray stretch = new JsonArray();
            stretch.add("stretch-1");
            synchronized (host.backend.store()) {
                JsonObject feed = HomeSteps.home(host).getAsJsonObject("feed");
                feed.add("articles", new JsonArray());
                feed.add("videos", stretch);
            }
            page.onRefresh();
            host.waitFor("the refreshed videos", () -> videos.getAdapter().getItemCount() == 1 && videos.getChildCount() == 1);
            assertEquals(View.GONE, page.getView().findViewById(R.id.recyclerView).getVisibility());

            View row = videos.getChildAt(0);
            long t = SystemClock.uptimeMillis();
            videos.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
            videos.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, row.getLeft() + 5, row.getTop() + 5, 0));
            List<?> shown = (List<?>) host.follow(NewActionDetailActivity.class).getIntent().getSerializableExtra("EXTRA_VIDEO_LIST");
            assertEquals(1, shown.size());
            assertEquals(31, ((FitnessVideoDomain) shown.get(0)).id);
        }
    }
}
