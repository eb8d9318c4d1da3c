package cn.quateza.patient.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import cn.quateza.patient.commonlib.Loopback;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.widget.recyclerview.BaseQuickAdapter;
import cn.quateza.patient.commonlib.widget.swiptoloadlayout.SwipeToLoadLayout;
import cn.quateza.patient.community.view.AddFriendsActivity;
import cn.quateza.patient.community.view.CustomLocationActivity;
import cn.quateza.patient.community.view.LocationActivity;
import cn.quateza.patient.community.view.MyDynamicActivity;
import cn.quateza.patient.community.view.PublishDynamicActivity;
import cn.quateza.patient.resource.app.ModuleTestApplication;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;
import cn.quateza.patient.commonlib.common.SpPathUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

/**
 * The rules the community jobs rest on, with the backend on 127.0.0.1 and the seeded account logged
 * in: how the feed merges pages on refresh and load-more (J33), the like toggle (J33, J36), the
 * follow count a list hands back to the user's page (J39, J41) and the last three custom places
 * (J38).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class, qualifiers = "w360dp-h1600dp")
public class CommunityRulesTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Loopback.start();
        Loopback.logIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The backend's community data (what the other users posted, who follows whom). */
    private JsonObject community() {
        return backend.store().data().getAsJsonObject("community");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T extends Fragment> T showFragment(String route) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        @SuppressWarnings("unchecked")
        T fragment = (T) ARouter.getInstance().build(route).navigation(host);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    /** The list once its first page is in. */
    private static RecyclerView list(View root, int id) throws Exception {
        final RecyclerView list = (RecyclerView) root.findViewById(id);
        Loopback.until(() -> list.getAdapter() != null && posts(list) > 0);
        return list;
    }

    /** Items of the feed's adapter besides its header and footer views. */
    private static int posts(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** J33: the first page replaces the feed on refresh, later pages are appended. */
    @Test
    public void feed_refreshReplaces_loadMoreAppends() throws Exception {
        JsonArray all = community().getAsJsonArray("posts");
        JsonObject template = post("d1");
        for (int i = 0; i < 10; i++) {
            JsonObject p = template.deepCopy();
            p.addProperty("id", "x" + i);
            p.addProperty("createdTime", template.get("createdTime").getAsLong() - 1000 * (i + 1));
            all.add(p);
        }
        Fragment fragment = showFragment("/community/dynamic_fragment");
        final RecyclerView list = list(fragment.getView(), R.id.recyclerView);
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) fragment.getView().findViewById(R.id.swipe_layout);
        assertEquals(10, posts(list));

        swipe.setLoadingMore(true);
        Loopback.until(() -> posts(list) == 12);
        swipe.setLoadingMore(false);

        swipe.setRefreshing(true);
        Loopback.until(() -> posts(list) == 10);
        idle(500);
        assertEquals(10, posts(list));
    }

    /** J33/J36: a like adds one and marks the post, a second tap takes it back; the server agrees. */
    @Test
    public void like_togglesTheCountAndTheMark() throws Exception {
        Fragment fragment = showFragment("/community/dynamic_fragment");
        RecyclerView list = list(fragment.getView(), R.id.recyclerView);
        idle(100);
        View item = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_publish_title);
            if (title != null && "今天在公园快走了三公里".contentEquals(title.getText())) {
                item = list.getChildAt(i);
            }
        }
        final View liked = item;
        assertEquals("1", likeCount(liked));

        liked.findViewById(R.id.ll_zan_layout).performClick();
        Loopback.until(() -> "0".equals(likeCount(liked)));
        assertFalse(likesOf("d1").toString().contains("1001"));

        Thread.sleep(OnNoDoubleClickListener.MIN_CLICK_DELAY_TIME);
        liked.findViewById(R.id.ll_zan_layout).performClick();
        Loopback.until(() -> "1".equals(likeCount(liked)));
        assertTrue(likesOf("d1").toString().contains("1001"));
    }

    private static String likeCount(View item) {
        return ((TextView) item.findViewById(R.id.tv_like_statu)).getText().toString();
    }

    private JsonArray likesOf(String id) {
        return post(id).getAsJsonArray("likes");
    }

    /** A post the backend holds. */
    private JsonObject post(String id) {
        for (JsonElement e : community().getAsJsonArray("posts")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** J39/J41: unfollowing someone in my follows list lowers my follow count when I come back. */
    @Test
    public void followsList_handsTheCountChangeBack() throws Exception {
        Intent open = new Intent(app, MyDynamicActivity.class);
        open.putExtra("EXTRA_ACTIONDOMAIN", DataComm.getActionFromRoot(app, "community.user.home"));
        open.putExtra("EXTRA_FLAG", true);
        MyDynamicActivity home = Robolectric.buildActivity(MyDynamicActivity.class, open).setup().get();
        Loopback.until(() -> home.findViewById(R.id.tv_follow_count) != null);
        TextView count = (TextView) home.findViewById(R.id.tv_follow_count);
        assertTrue(count.getText().toString(), count.getText().toString().startsWith("1"));

        count.performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MyDynamicActivity.TYPE_FOLLOW, started.requestCode);
        AddFriendsActivity list = Robolectric.buildActivity(AddFriendsActivity.class, started.intent).setup().get();
        RecyclerView rows = list(list.findViewById(android.R.id.content), R.id.recyclerView);
        idle(100);
        Button follow = (Button) rows.getChildAt(0).findViewById(R.id.btn_follow);
        assertEquals("已关注", follow.getText().toString());
        tap(follow);
        Loopback.until(() -> "关注".contentEquals(((Button) rows.getChildAt(0).findViewById(R.id.btn_follow)).getText()));
        assertEquals(0, community().getAsJsonArray("follows").size());
        list.finish();

        ShadowActivity shadowList = shadowOf(list);
        shadowOf(home).receiveResult(started.intent, shadowList.getResultCode(), shadowList.getResultIntent());
        assertTrue(count.getText().toString(), count.getText().toString().startsWith("0"));
    }

    /** Taps a view the way a finger does, through the window (a list's item listeners see it). */
    private static void tap(View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = target.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J38: back on the publish screen with text typed asks first, and the screen stays until confirmed. */
    @Test
    public void publish_backWithTextAsksFirst() throws Exception {
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.et_content_input)).setText("第一次去公园散步");
        publish.onBackPressed();
        assertFalse(publish.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(cn.quateza.patient.commonlib.R.id.common_dialog_right).performClick();
        assertTrue(publish.isFinishing());
    }

    /** J38: the place picked before, opened again, is listed once and comes back as it was. */
    @Test
    public void location_pickedPlaceComesBackAsItWas() throws Exception {
        Intent open = new Intent(app, LocationActivity.class).putExtra("EXTRA_OBJECT", "北京市,蓝港购物中心");
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class, open).setup().get();
        Location fix = new Location("gps");
        fix.setLatitude(39.9407);
        fix.setLongitude(116.4787);
        AMapLocation amap = new AMapLocation(fix);
        amap.setCity("北京市");
        screen.onLocationChanged(amap);
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recyclerView);
        Loopback.until(() -> AppHost.texts(rows).contains("北京市,蓝港购物中心"));
        assertFalse(AppHost.texts(rows).contains("蓝港购物中心"));

        tap(rows.getChildAt(2));
        assertEquals("北京市,蓝港购物中心", shadowOf(screen).getResultIntent().getStringExtra("EXTRA_OBJECT"));
    }

    /** J38: the custom place screen keeps the three places typed last, newest first. */
    @Test
    public void customPlaces_keepTheLastThree() throws Exception {
        for (String place : new String[] {"家", "公司", "医院", "公园"}) {
            CustomLocationActivity screen = Robolectric.buildActivity(CustomLocationActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.et_location)).setText(place);
            screen.findViewById(R.id.tv_right).performClick();
            assertTrue(screen.isFinishing());
            assertEquals(place, shadowOf(screen).getResultIntent().getStringExtra(CustomLocationActivity.RESPONSE_TAG));
        }
        assertEquals("[\"公园\",\"医院\",\"公司\"]",
                SharedPreferencesUtil.getSharedPreferences(app, SpPathUtils.SP_CUSTOM_LOCATION, ""));
    }
}
