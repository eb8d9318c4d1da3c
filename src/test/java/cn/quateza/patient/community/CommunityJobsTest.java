package cn.quateza.patient.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.quateza.patient.commonlib.common.AliOss;
import cn.quateza.patient.commonlib.web.ExtWebDetailActivity;
import cn.quateza.patient.community.view.AddFriendsActivity;
import cn.quateza.patient.community.view.DynamicDetailActivity;
import cn.quateza.patient.community.view.EditSignActivity;
import cn.quateza.patient.community.view.HotTopicDetailActivity;
import cn.quateza.patient.community.view.LocationActivity;
import cn.quateza.patient.community.view.MyDynamicActivity;
import cn.quateza.patient.community.view.NoticeListActivity;
import cn.quateza.patient.community.view.PublishDynamicActivity;
import cn.quateza.patient.community.view.SearchFriendsActivity;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

/**
 * The community jobs J33-J41 from the app's start: the backend stand-in on 127.0.0.1, the launcher,
 * the demo account's session (or a login through the login screens) and the main tabs' community
 * tab, then the screens the user reaches from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class CommunityJobsTest {

    private static final String DEMO = "13800000001";
    private AppHost host;
    private MainTabActivity tabs;

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
        // The OSS client keeps the address of the backend it was made for.
        AliOss.instance = null;
    }

    /** The app started on the demo account's session, on the community tab with its feed in. */
    private void openCommunity() throws Exception {
        host = AppHost.loggedIn(DEMO);
        host.launch();
        showCommunity(host.follow(MainTabActivity.class));
    }

    private void showCommunity(MainTabActivity main) {
        tabs = main;
        tabs.findViewById(com.torsavel.postop.paitent.android.R.id.rb_tab_community).performClick();
        waitText(tabs, "热门话题");
    }

    private JsonObject community() {
        return host.backend.store().data().getAsJsonObject("community");
    }

    private JsonObject post(String id) {
        for (JsonElement e : community().getAsJsonArray("posts")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void waitText(Activity screen, String text) {
        host.waitFor("'" + text + "' on " + screen.getClass().getSimpleName(),
                () -> AppHost.texts(screen.getWindow().getDecorView()).contains(text));
    }

    private static List<String> texts(Activity screen) {
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    /** The shown text view with this text. */
    private static TextView view(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger tap on a view, through its window (lists see it as a tap on their row). */
    private void tap(View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = target.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        host.step();
    }

    /** A click on the shown text, taken by the nearest view that listens for clicks. */
    private void click(Activity screen, String text) {
        View view = view(screen, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        host.step();
    }

    /** The row of a list that holds a view. */
    private static View rowOf(View view) {
        View row = view;
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Hands what a screen started for a result set back to the screen that started it. */
    private static void returnResult(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    /** Confirms the dialog the screen asked with. */
    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(cn.quateza.patient.commonlib.R.id.common_dialog_right).performClick();
        host.step();
    }

    /**
     * J33: the community tab shows the hot topics and the notice tip across both columns above the
     * latest posts; a post opens.
     */
    @Test
    public void j33_communityTab_latestFeed() throws Exception {
        openCommunity();
        List<String> shown = texts(tabs);
        assertTrue(shown.toString(), shown.contains("话题：术后第一次下床走路是什么感觉？"));
        assertTrue(shown.contains("2条新消息"));
        assertTrue(shown.contains("今天在公园快走了三公里"));
        assertTrue(shown.contains("康复训练第十天打卡"));
        View header = rowOf(view(tabs, "2条新消息"));
        View first = rowOf(view(tabs, "今天在公园快走了三公里"));
        View second = rowOf(view(tabs, "康复训练第十天打卡"));
        assertTrue(header.getLeft() <= Math.min(first.getLeft(), second.getLeft())
                && header.getRight() >= Math.max(first.getRight(), second.getRight()));

        click(tabs, "今天在公园快走了三公里");
        waitText(host.follow(DynamicDetailActivity.class), "加油！");
    }

    /** J34: the follows tab lists the posts of the people I follow, with place and replies. */
    @Test
    public void j34_followsTab() throws Exception {
        openCommunity();
        tabs.findViewById(R.id.rb_second).performClick();
        waitText(tabs, "北京市,朝阳公园");
        List<String> shown = texts(tabs);
        assertTrue(shown.toString(), shown.contains("演示用户:加油！"));
        assertTrue(shown.contains("膝关节术后第三个月"));
    }

    /** J35: the information tab lists the articles; one opens in the web page screen. */
    @Test
    public void j35_informationTab_opensTheArticle() throws Exception {
        openCommunity();
        tabs.findViewById(R.id.rb_third).performClick();
        waitText(tabs, "运动时心率多少合适");
        assertTrue(texts(tabs).contains("膝关节置换术后怎样锻炼"));

        click(tabs, "运动时心率多少合适");
        ExtWebDetailActivity page = host.follow(ExtWebDetailActivity.class);
        ActionDomain action = (ActionDomain) page.getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
        assertTrue(action.href, action.href.startsWith(host.backend.baseUrl()) && action.href.endsWith("/m/community/a2.html"));
    }

    /** J36: on my post's detail: a reply to a reply, a like, the likers, then the post deleted. */
    @Test
    public void j36_postDetail() throws Exception {
        openCommunity();
        click(tabs, "康复训练第十天打卡");
        DynamicDetailActivity detail = host.follow(DynamicDetailActivity.class);
        waitText(detail, "坚持就是胜利");

        rowOf(view(detail, "坚持就是胜利")).findViewById(R.id.iv_detail_reply).performClick();
        EditText comment = (EditText) detail.findViewById(R.id.et_dynamic_comment);
        assertEquals("回复张三:", comment.getHint().toString());
        comment.setText("谢谢你");
        detail.findViewById(R.id.tv_dynamic_comment_button).performClick();
        waitText(detail, "回复 张三:坚持就是胜利");
        assertEquals(2, post("d2").getAsJsonArray("replies").size());

        detail.findViewById(R.id.ll_zan_layout).performClick();
        waitText(detail, "2人赞了");
        detail.findViewById(R.id.rl_like_user).performClick();
        AddFriendsActivity likers = host.follow(AddFriendsActivity.class);
        waitText(likers, "张三");
        assertTrue(texts(likers).contains("点赞"));
        assertTrue(texts(likers).contains("演示用户"));
        likers.finish();

        detail.findViewById(R.id.ll_delete_layout).performClick();
        confirm();
        host.waitFor("the detail to close", detail::isFinishing);
        assertEquals("删除成功", AppHost.lastToast());
        assertEquals(null, post("d2"));
    }

    /** J37: a hot topic's detail: a comment added, then taken back. */
    @Test
    public void j37_hotTopicDetail() throws Exception {
        openCommunity();
        click(tabs, "话题：你每天做几组康复训练？");
        HotTopicDetailActivity detail = host.follow(HotTopicDetailActivity.class);
        waitText(detail, "暂无评论");

        ((EditText) detail.findViewById(R.id.et_dynamic_comment)).setText("每天三组");
        detail.findViewById(R.id.tv_dynamic_comment_button).performClick();
        waitText(detail, "1条全部评论");
        assertTrue(texts(detail).contains("每天三组"));

        rowOf(view(detail, "每天三组")).findViewById(R.id.iv_detail_reply).performClick();
        confirm();
        waitText(detail, "暂无评论");
        assertEquals(0, post("h2").getAsJsonArray("replies").size());
    }

    /**
     * J38: a post without photos is refused; one with two camera photos and a place picked near the
     * location fix, and one with a photo only, are published through the OSS upload and show in
     * the feed.
     */
    @Test
    public void j38_publish() throws Exception {
        openCommunity();
        int before = community().getAsJsonArray("posts").size();
        tabs.findViewById(R.id.iv_publish).performClick();
        PublishDynamicActivity publish = host.follow(PublishDynamicActivity.class);
        ((EditText) publish.findViewById(R.id.et_content_input)).setText("第一次去公园散步");
        publish.findViewById(R.id.tv_right).performClick();
        host.step();
        assertEquals("请选择图片", AppHost.lastToast());
        assertEquals(before, community().getAsJsonArray("posts").size());

        takePhoto(publish, Color.RED);
        takePhoto(publish, Color.BLUE);
        publish.findViewById(R.id.tv_postion_checked).performClick();
        LocationActivity location = host.follow(LocationActivity.class);
        Location fix = new Location("gps");
        fix.setLatitude(39.9407);
        fix.setLongitude(116.4787);
        AMapLocation amap = new AMapLocation(fix);
        amap.setCity("北京市");
        location.onLocationChanged(amap);
        waitText(location, "蓝港购物中心");
        tap(rowOf(view(location, "蓝港购物中心")));
        assertTrue(location.isFinishing());
        returnResult(publish, location);
        assertEquals("北京市,蓝港购物中心", ((TextView) publish.findViewById(R.id.tv_postion_checked)).getText().toString());

        Thread.sleep(OnNoDoubleClickListener.MIN_CLICK_DELAY_TIME);
        publish.findViewById(R.id.tv_right).performClick();
        host.waitFor("the post published", publish::isFinishing);
        JsonObject first = community().getAsJsonArray("posts").get(before).getAsJsonObject();
        assertEquals("第一次去公园散步", first.get("content").getAsString());
        assertEquals("北京市,蓝港购物中心", first.get("position").getAsString());
        JsonArray pictures = first.getAsJsonArray("pictures");
        assertEquals(2, pictures.size());
        assertTrue(pictures.get(0).getAsString(), pictures.get(0).getAsString().startsWith(host.backend.baseUrl() + "/example-bucket/"));
        assertEquals(200, ((HttpURLConnection) new URL(pictures.get(1).getAsString()).openConnection()).getResponseCode());

        tabs.findViewById(R.id.iv_publish).performClick();
        publish = host.follow(PublishDynamicActivity.class);
        ((EditText) publish.findViewById(R.id.et_content_input)).setText("晚饭后再走一圈");
        takePhoto(publish, Color.GREEN);
        publish.findViewById(R.id.tv_right).performClick();
        host.waitFor("the second post published", publish::isFinishing);
        JsonObject second = community().getAsJsonArray("posts").get(before + 1).getAsJsonObject();
        assertEquals("晚饭后再走一圈", second.get("content").getAsString());
        assertTrue(second.get("position").isJsonNull());

        waitText(tabs, "晚饭后再走一圈");
        assertTrue(texts(tabs).contains("第一次去公园散步"));
    }

    /**
     * J38: an upload the bucket refuses (the server's ticket has run out) ends the wait and the
     * post can be sent again; the next try, with a new ticket, is published.
     */
    @Test
    public void j38_refusedUploadCanBeSentAgain() throws Exception {
        openCommunity();
        int before = community().getAsJsonArray("posts").size();
        JsonObject common = host.backend.store().data().getAsJsonObject("common");
        common.addProperty("ticketMinutes", 0);
        tabs.findViewById(R.id.iv_publish).performClick();
        PublishDynamicActivity publish = host.follow(PublishDynamicActivity.class);
        ((EditText) publish.findViewById(R.id.et_content_input)).setText("晚饭后再走一圈");
        takePhoto(publish, Color.GREEN);
        publish.findViewById(R.id.tv_right).performClick();
        host.waitFor("the upload refused", () -> publish.findViewById(R.id.tv_right).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, community().getAsJsonArray("posts").size());

        common.addProperty("ticketMinutes", 60);
        Thread.sleep(OnNoDoubleClickListener.MIN_CLICK_DELAY_TIME);
        publish.findViewById(R.id.tv_right).performClick();
        host.waitFor("the post published", publish::isFinishing);
        assertEquals(before + 1, community().getAsJsonArray("posts").size());
    }

    /** A photo taken with the camera from the publish screen's add tile. */
    private void takePhoto(PublishDynamicActivity publish, int color) throws Exception {
        android.support.v7.widget.RecyclerView photos =
                (android.support.v7.widget.RecyclerView) publish.findViewById(R.id.photo_recyclerView);
        int count = photos.getAdapter().getItemCount();
        host.waitFor("the photo grid laid out", () -> photos.getChildCount() == count);
        tap(photos.getChildAt(count - 1));
        ShadowDialog.getLatestDialog().findViewById(cn.quateza.patient.commonlib.R.id.common_photo_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, null);
        host.waitFor("the photo in the grid", () -> photos.getAdapter().getItemCount() == count + 1);
    }

    /** J39: my page with its counts and signature edited; another user's page unfollowed. */
    @Test
    public void j39_userPages() throws Exception {
        openCommunity();
        tabs.findViewById(R.id.rb_second).performClick();
        waitText(tabs, "北京市,朝阳公园");
        click(tabs, "今天在公园快走了三公里");
        DynamicDetailActivity detail = host.follow(DynamicDetailActivity.class);
        waitText(detail, "加油！");
        rowOf(view(detail, "加油！")).findViewById(R.id.iv_user_head).performClick();
        MyDynamicActivity mine = host.follow(MyDynamicActivity.class);
        waitText(mine, "编辑个人资料");
        assertTrue(texts(mine).contains("每天坚持康复训练"));
        assertTrue(texts(mine).contains("12天"));

        mine.findViewById(R.id.rl_edit).performClick();
        EditSignActivity sign = host.follow(EditSignActivity.class);
        ((EditText) sign.findViewById(R.id.et_content)).setText("今天也要加油");
        sign.findViewById(R.id.tv_right).performClick();
        host.waitFor("the signature saved", sign::isFinishing);
        returnResult(mine, sign);
        assertTrue(texts(mine).contains("今天也要加油"));
        assertEquals("今天也要加油", community().getAsJsonObject("profiles").getAsJsonObject("1001").get("description").getAsString());
        mine.finish();

        detail.findViewById(R.id.tv_user_name).performClick();
        MyDynamicActivity his = host.follow(MyDynamicActivity.class);
        waitText(his, "已关注");
        assertTrue(texts(his).contains("30天"));
        click(his, "已关注");
        waitText(his, "关注");
        assertEquals(0, community().getAsJsonArray("follows").size());
    }

    /** J40: the author logs in, sees the tip of a new reply, opens the notices; they are read. */
    @Test
    public void j40_notices() throws Exception {
        host = AppHost.start();
        String reply = "{\"dynamicId\":\"d1\",\"content\":\"明天一起走\",\"replyId\":\"\"}";
        HttpURLConnection c = (HttpURLConnection) new URL(host.backend.baseUrl() + "/sports/api/community/dynamic/reply").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("X-Ca-Token", "demo-session-1001");
        c.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());

        host.launch();
        showCommunity(host.login("13800000002"));
        waitText(tabs, "1条新消息");
        click(tabs, "1条新消息");
        NoticeListActivity notices = host.follow(NoticeListActivity.class);
        waitText(notices, "明天一起走");
        assertTrue(texts(notices).contains("演示用户"));
        host.waitFor("the notice marked read", () -> {
            for (JsonElement e : community().getAsJsonArray("notices")) {
                JsonObject n = e.getAsJsonObject();
                if ("1002".equals(n.get("toUserId").getAsString()) && !n.get("read").getAsBoolean()) {
                    return false;
                }
            }
            return true;
        });
        host.waitFor("the tip gone", () -> !texts(tabs).contains("1条新消息"));
    }

    /** J41: add friends lists the users; the search finds one by name and opens their page. */
    @Test
    public void j41_addFriendsAndSearch() throws Exception {
        openCommunity();
        tabs.findViewById(R.id.iv_add_btn).performClick();
        AddFriendsActivity friends = host.follow(AddFriendsActivity.class);
        waitText(friends, "张三");
        assertTrue(texts(friends).contains("热门用户"));
        assertTrue(texts(friends).contains("已关注"));

        friends.findViewById(R.id.ll_search).performClick();
        SearchFriendsActivity search = host.follow(SearchFriendsActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("张");
        waitText(search, "张三");
        assertFalse(texts(search).contains("演示用户"));
        tap(rowOf(view(search, "张三")));
        MyDynamicActivity page = host.follow(MyDynamicActivity.class);
        waitText(page, "膝关节术后第三个月");
        assertNotNull(view(page, "已关注"));
    }

    /** J41: a name typed on before the search answers lists each user the whole name finds once. */
    @Test
    public void j41_searchListsTheLastTextOnly() throws Exception {
        openCommunity();
        tabs.findViewById(R.id.iv_add_btn).performClick();
        AddFriendsActivity friends = host.follow(AddFriendsActivity.class);
        waitText(friends, "张三");
        friends.findViewById(R.id.ll_search).performClick();
        SearchFriendsActivity search = host.follow(SearchFriendsActivity.class);
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("张");
        box.append("三");
        View found = search.findViewById(R.id.recyclerView);
        host.waitFor("the user found", () -> AppHost.texts(found).contains("张三"));
        for (int i = 0; i < 10; i++) {
            host.step();
        }
        assertEquals(1, Collections.frequency(AppHost.texts(found), "张三"));
    }
}
