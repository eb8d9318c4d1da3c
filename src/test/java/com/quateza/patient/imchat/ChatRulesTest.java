package com.quateza.patient.imchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.quateza.patient.imchat.ImTestKit.GROUP;
import static com.quateza.patient.imchat.ImTestKit.TEAM;
import static com.quateza.patient.imchat.ImTestKit.row;
import static com.quateza.patient.imchat.ImTestKit.rowName;
import static com.quateza.patient.imchat.ImTestKit.rowOf;
import static com.quateza.patient.imchat.ImTestKit.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import cn.quateza.patient.commonlib.Loopback;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.widget.TemplateTitle;
import cn.quateza.patient.resource.app.ModuleTestApplication;
import cn.quateza.patient.resource.domain.UserDomain;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quateza.patient.imchat.view.ChatActivity;
import com.quateza.patient.imchat.view.ChatImgPreviewActivity;
import com.quateza.patient.imchat.view.ConversationActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppHost;

/**
 * The rules the message list and the chat rest on (J42, J43), for the seeded patient 1001 logged in
 * to the backend on 127.0.0.1 and to IM: the list's order and what it takes from the server and
 * from IM, the time lines of a chat, the draft and the gift paid with points. The IM stand-in is
 * instrumented so that its message times follow the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class, instrumentedPackages = "com.tencent.imsdk")
public class ChatRulesTest {

    private Backend backend;
    private Application app;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        app = RuntimeEnvironment.getApplication();
        SharedPreferencesTool.setEditor(app, "BaseHttpsUrl", backend.baseUrl());
        SharedPreferencesTool.setEditor(app, "BaseHttpName", "(自定)");
        ARouter.init(app);
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/sports/api/sport/user/profile").openConnection();
        c.setRequestProperty("X-Ca-Token", "demo-session-1001");
        JsonObject body = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        DataComm.setToken(app, "demo-session-1001");
        DataComm.setUserDomain(app, new Gson().fromJson(body.get("data"), UserDomain.class));
        // the IM stand-in is one per process: these groups start empty
        for (String group : new String[]{TEAM, GROUP}) {
            TIMConversationExt ext = new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.Group, group));
            ext.deleteLocalMessage(null);
            ext.setDraft(null);
        }
        TxImLoginPersenter.getInstance().start(new DealResultView());
        idle(1500);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        TxImLoginPersenter.getInstance().logoutTXIM();
        idle(100);
        backend.stop();
    }

    /** J42: a group moves to the top when a doctor writes in it; the row joins the server's name with IM's last message and unread count. */
    @Test
    public void listPutsNewestActivityFirstAndJoinsServerAndIm() throws Exception {
        RecyclerView list = openList();
        doctorSays(GROUP, "text", "大家早上好");
        idle(2000);
        doctorSays(TEAM, "text", "今天感觉怎么样");
        idle(500);
        assertEquals("李明医生团队", rowName(list, 1));
        List<String> team = AppHost.texts(row(list, 1));
        assertTrue(team.toString(), team.contains("李明:今天感觉怎么样"));
        idle(2000);
        doctorSays(GROUP, "text", "记得做训练");
        idle(500);
        assertEquals("膝关节术后康复群", rowName(list, 1));
        assertTrue(AppHost.texts(row(list, 1)).contains("李明:记得做训练"));
        assertEquals("李明医生团队", rowName(list, 2));
    }

    /** J43: a chat shows a time line above its first message and above one more than five minutes after the one before. */
    @Test
    public void chatShowsTimeAfterFiveMinuteGaps() throws Exception {
        openList();
        doctorSays(GROUP, "text", "第一条");
        idle(4 * 60 * 1000);
        doctorSays(GROUP, "text", "第二条");
        idle(6 * 60 * 1000);
        doctorSays(GROUP, "text", "第三条");
        idle(500);
        ChatActivity chat = openChat(GROUP, 12, 0, "膝关节术后康复群");
        ListView rows = chat.findViewById(R.id.list);
        int n = rows.getAdapter().getCount();
        assertTrue(timeShown(rows, n - 3));
        assertFalse(timeShown(rows, n - 2));
        assertTrue(timeShown(rows, n - 1));
        assertTrue(AppHost.texts(rows.getAdapter().getView(n - 1, null, rows)).contains("第三条"));
    }

    /** J43: text left in the input stays as the conversation's draft, is shown in the list and comes back in the input. */
    @Test
    public void draftIsKeptForTheConversation() throws Exception {
        RecyclerView list = openList();
        ChatActivity chat = openChat(TEAM, 11, 1, "李明医生团队");
        idle(2000);
        ((EditText) chat.findViewById(R.id.input)).setText("明天复查");
        screens.get(screens.size() - 1).pause().stop().destroy();
        screens.remove(screens.size() - 1);
        screens.get(0).pause().resume();
        idle(200);
        assertTrue(AppHost.texts(row(list, rowOf(list, "李明医生团队"))).contains("[草稿]明天复查"));

        chat = openChat(TEAM, 11, 1, "李明医生团队");
        EditText input = chat.findViewById(R.id.input);
        assertEquals("明天复查", input.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        idle(500);
        screens.get(screens.size() - 1).pause();
        screens.get(0).pause().resume();
        idle(200);
        List<String> row = AppHost.texts(row(list, rowOf(list, "李明医生团队")));
        assertFalse(row.toString(), row.toString().contains("[草稿]"));
    }

    /** J43: a gift is paid with points on the server and sent into the chat; one the points don't cover is refused. */
    @Test
    public void giftCostsPointsAndNeedsEnough() throws Exception {
        openList();
        ChatActivity chat = openChat(TEAM, 11, 1, "李明医生团队");
        chat.findViewById(R.id.btn_add).performClick();
        ViewGroup more = chat.findViewById(R.id.more_panel);
        more.getChildAt(2).performClick();
        ViewGroup gifts = chat.findViewById(R.id.ll_gift_group);
        assertEquals("我的定心丸:30", ((TextView) chat.findViewById(R.id.tv_dxw_num)).getText().toString());
        ListView rows = chat.findViewById(R.id.list);
        int before = rows.getAdapter().getCount();

        gifts.getChildAt(1).performClick();
        Loopback.until(() -> "我的定心丸:10".equals(((TextView) chat.findViewById(R.id.tv_dxw_num)).getText().toString()));
        assertEquals(before + 1, rows.getAdapter().getCount());
        assertTrue(AppHost.texts(rows.getAdapter().getView(before, null, rows)).contains("送给医生一面锦旗"));

        gifts.getChildAt(1).performClick();
        Loopback.until(() -> "您的定心丸数量不够".equals(AppHost.lastToast()));
        assertEquals("我的定心丸:10", ((TextView) chat.findViewById(R.id.tv_dxw_num)).getText().toString());
        assertEquals(before + 1, rows.getAdapter().getCount());
    }

    /** J43: a voice recorded (the host's recorder) for less than a second is dropped, one of two seconds is sent with its length. */
    @Test
    public void voiceIsSentOnlyFromOneSecond() throws Exception {
        openList();
        ChatActivity chat = openChat(TEAM, 11, 1, "李明医生团队");
        ListView rows = chat.findViewById(R.id.list);
        int before = rows.getAdapter().getCount();
        chat.findViewById(R.id.btn_voice).performClick();
        hold(chat.findViewById(R.id.btn_speak), 500);
        assertEquals("录音过短，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(before, rows.getAdapter().getCount());

        hold(chat.findViewById(R.id.btn_speak), 2200);
        assertEquals(before + 1, rows.getAdapter().getCount());
        List<String> voice = AppHost.texts(rows.getAdapter().getView(before, null, rows));
        assertTrue(voice.toString(), voice.get(voice.size() - 1).startsWith("2’"));
    }

    /** J43: back from voice to the keyboard, the input has the focus again, so the keyboard shows for it. */
    @Test
    public void inputIsFocusedAgainAfterVoice() throws Exception {
        openList();
        ChatActivity chat = openChat(TEAM, 11, 1, "李明医生团队");
        chat.findViewById(R.id.btn_voice).performClick();
        chat.findViewById(R.id.btn_voice).performClick();
        assertTrue(chat.findViewById(R.id.input).isFocused());
    }

    /** J43: a picture from the album goes through the preview and is sent; the chat shows it. */
    @Test
    public void pictureIsSentAfterPreview() throws Exception {
        openList();
        ChatActivity chat = openChat(TEAM, 11, 1, "李明医生团队");
        File picture = new File(app.getCacheDir(), "wound.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.btn_add).performClick();
        ((ViewGroup) chat.findViewById(R.id.more_panel)).getChildAt(0).performClick();
        ShadowActivity screen = shadowOf(chat);
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent preview = screen.getNextStartedActivityForResult().intent;
        ActivityController<ChatImgPreviewActivity> previewScreen = Robolectric.buildActivity(ChatImgPreviewActivity.class, preview).setup();
        previewScreen.get().findViewById(R.id.btn_send_img).performClick();
        screen.receiveResult(preview, shadowOf(previewScreen.get()).getResultCode(), shadowOf(previewScreen.get()).getResultIntent());
        idle(1000);

        ListView rows = chat.findViewById(R.id.list);
        ViewGroup bubble = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.right_message);
        assertTrue(bubble.getChildAt(0) instanceof ImageView);
    }

    /** J43: a photo taken while the system rebuilt the chat behind the camera comes back to a chat that has no file for it; the chat stays open. */
    @Test
    public void cameraResultAfterTheChatWasRebuiltKeepsTheChat() throws Exception {
        openList();
        openChat(TEAM, 11, 1, "李明医生团队");
        Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera";
        cameraApp.activityInfo.name = "camera.Shoot";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(camera, cameraApp);
        @SuppressWarnings("unchecked")
        ActivityController<ChatActivity> screen = (ActivityController<ChatActivity>) screens.get(screens.size() - 1);
        screen.get().findViewById(R.id.btn_add).performClick();
        ((ViewGroup) screen.get().findViewById(R.id.more_panel)).getChildAt(1).performClick();
        Intent shot = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        assertEquals(camera.getAction(), shot.getAction());

        screen.recreate();
        idle(1000);
        shadowOf(screen.get()).receiveResult(shot, Activity.RESULT_OK, null);
        idle(200);
        assertFalse(screen.get().isFinishing());
    }

    /** J43: the doctor typing changes the chat's title for three seconds; a message the doctor takes back shows as taken back. */
    @Test
    public void doctorTypingAndRevokeShowInTheChat() throws Exception {
        openList();
        doctorSays(TEAM, "text", "这条发错了");
        idle(500);
        ChatActivity chat = openChat(TEAM, 11, 1, "李明医生团队");
        TemplateTitle title = chat.findViewById(R.id.chat_title);
        doctorSays(TEAM, "typing", "");
        idle(500);
        assertTrue(AppHost.texts(title).contains("对方正在输入..."));
        idle(3000);
        assertTrue(AppHost.texts(title).contains("李明医生团队"));

        doctorSays(TEAM, "revoke", "");
        idle(500);
        ListView rows = chat.findViewById(R.id.list);
        List<String> row = AppHost.texts(rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows));
        assertTrue(row.toString(), row.contains("dr2001撤回了一条消息"));
    }

    private static void hold(View button, long ms) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(ms);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(200);
    }

    // ---- the app's screens ----

    private RecyclerView openList() {
        ActivityController<ConversationActivity> list = Robolectric.buildActivity(ConversationActivity.class).setup();
        screens.add(list);
        idle(1000);
        return list.get().findViewById(R.id.recyclerview);
    }

    /** Opens a chat as a tap on its row of the list does. */
    private ChatActivity openChat(String groupId, int chatId, int groupType, String name) {
        RecyclerView list = screens.get(0).get().findViewById(R.id.recyclerview);
        tap(list, row(list, rowOf(list, name)));
        idle(200);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(groupId, intent.getStringExtra("extra_identify"));
        assertEquals(chatId, intent.getIntExtra("extra_chat_id", -1));
        assertEquals(groupType, intent.getIntExtra("extra_chat_type", -1));
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        screens.add(chat);
        idle(1000);
        return chat.get();
    }

    private static boolean timeShown(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows).findViewById(R.id.system_message).getVisibility() == View.VISIBLE;
    }

    private void doctorSays(String groupId, String type, String text) throws Exception {
        ImTestKit.doctorSays(backend, groupId, type, text);
    }

    // ---- host ----

    private static void idle(long ms) {
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
            try {
                Thread.sleep(ms > 10000 ? 0 : 10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
