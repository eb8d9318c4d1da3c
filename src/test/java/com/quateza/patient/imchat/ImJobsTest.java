package com.quateza.patient.imchat;

import static com.quateza.patient.imchat.ImTestKit.TEAM;
import static com.quateza.patient.imchat.ImTestKit.conversations;
import static com.quateza.patient.imchat.ImTestKit.doctorSays;
import static com.quateza.patient.imchat.ImTestKit.row;
import static com.quateza.patient.imchat.ImTestKit.rowOf;
import static com.quateza.patient.imchat.ImTestKit.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.quateza.patient.login.view.LoginActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.quateza.patient.imchat.view.ChatActivity;
import com.quateza.patient.imchat.view.ConversationFragment;
import com.qiyukf.unicorn.standin.ServiceChatActivity;
import com.tencent.imsdk.TIMManager;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.GroupListActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.MsgFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.singlefollowup.FilloutIMIndicatorAvtivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

/**
 * The message jobs from the app's start: the launcher, the real Application, the backend on
 * 127.0.0.1 and the IM stand-in, with doctor 2001 played by the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    private RecyclerView messagesTab() throws Exception {
        host = AppHost.loggedIn("13800000001");
        RecyclerView list = conversations(host);
        host.waitFor("the groups", () -> rowOf(list, "李明医生团队") > 0 && rowOf(list, "膝关节术后康复群") > 0);
        host.waitFor("IM login", () -> "1001".equals(TIMManager.getInstance().getLoginUser()));
        return list;
    }

    /** The chat with the doctor team, opened from its row on the messages tab. */
    private ChatActivity teamChat() throws Exception {
        RecyclerView list = messagesTab();
        tap(list, row(list, rowOf(list, "李明医生团队")));
        return host.follow(ChatActivity.class);
    }

    /** J42: the messages tab lists the patient's groups, notices and the assistant from the server; a doctor's message shows in its row with the unread count. */
    @Test
    public void messagesTabListsGroupsNoticesAndUnread() throws Exception {
        RecyclerView list = messagesTab();
        List<String> header = AppHost.texts(row(list, 0));
        assertTrue(header.toString(), header.contains("(2)") && header.contains("请按时完成本周的康复训练") && header.contains("术康小助手"));
        row(list, 0).findViewById(R.id.ll_communicate_to_sukang).performClick();
        host.step();
        assertEquals(ServiceChatActivity.class.getName(), host.current().getClass().getName());

        doctorSays(host.backend, TEAM, "text", "今天感觉怎么样");
        host.waitFor("the doctor's message", () -> AppHost.texts(row(list, rowOf(list, "李明医生团队"))).contains("李明:今天感觉怎么样"));
        assertTrue(AppHost.texts(row(list, rowOf(list, "李明医生团队"))).contains("1"));
    }

    /** J42: a patient in no group is told so by the group entry, which opens no empty group list. */
    @Test
    public void groupEntryWithoutGroupsSaysSo() throws Exception {
        host = AppHost.loggedIn("13800000001");
        for (JsonElement group : host.backend.store().data().getAsJsonObject("chat").getAsJsonArray("groups")) {
            group.getAsJsonObject().getAsJsonArray("patients").remove(new JsonPrimitive("1001"));
        }
        RecyclerView rows = conversations(host);
        host.waitFor("the header", () -> AppHost.texts(row(rows, 0)).contains("术康小助手"));
        row(rows, 0).findViewById(R.id.ll_group).performClick();
        host.step();
        assertEquals("暂无群组", AppHost.lastToast());
        assertEquals(MainTabActivity.class, host.current().getClass());
    }

    /**
     * J74: the group row of the older messages centre (MsgFragment; no screen of the program holds it,
     * so it is put on the running main tabs) opens the group list with the patient's group.
     */
    @Test
    public void olderMessagesCentreOpensTheGroupList() throws Exception {
        host = AppHost.loggedIn("13800000001");
        host.launch();
        MainTabActivity tabs = host.follow(MainTabActivity.class);
        MsgFragment messages = new MsgFragment();
        tabs.getSupportFragmentManager().beginTransaction()
                .add(com.torsavel.postop.paitent.android.R.id.fl_main_content, messages).commitNow();
        messages.onFragmentVisible(true);
        View group = messages.getView().findViewById(R.id.ll_group);
        host.waitFor("the messages header", group::isShown);
        group.performClick();
        host.step();
        GroupListActivity groups = host.follow(GroupListActivity.class);
        assertTrue(AppHost.texts(groups.getWindow().getDecorView()).contains("膝关节术后康复群 (3)"));
    }

    /** J43: a tap on a group opens its chat; a text sent shows once and the doctor's answer follows it. */
    @Test
    public void chatSendsAndReceives() throws Exception {
        ChatActivity chat = teamChat();
        ListView rows = chat.findViewById(R.id.list);
        int before = rows.getAdapter().getCount();

        ((EditText) chat.findViewById(R.id.input)).setText("医生您好，伤口有点痒");
        chat.findViewById(R.id.btn_send).performClick();
        host.waitFor("the sent text", () -> rows.getAdapter().getCount() == before + 1);
        assertTrue(AppHost.texts(rows.getAdapter().getView(before, null, rows)).contains("医生您好，伤口有点痒"));

        doctorSays(host.backend, TEAM, "text", "正常愈合现象，不要抓");
        host.waitFor("the doctor's answer", () -> rows.getAdapter().getCount() == before + 2);
        assertTrue(AppHost.texts(rows.getAdapter().getView(before + 1, null, rows)).contains("正常愈合现象，不要抓"));
    }

    /** J43: a video sent in the chat plays on a tap, handed to the player as a content uri it may read. */
    @Test
    public void chatVideoPlaysThroughAContentUri() throws Exception {
        ChatActivity chat = teamChat();
        ListView rows = chat.findViewById(R.id.list);
        int before = rows.getAdapter().getCount();
        File video = new File(chat.getCacheDir(), "knee.mp4");
        video.createNewFile();

        chat.sendVideo(video.getPath());
        host.waitFor("the sent video", () -> rows.getAdapter().getCount() == before + 1);
        rows.getAdapter().getView(before, null, rows).findViewById(R.id.right_message).performClick();
        host.step();
        Intent play = host.startedActivities().get(host.startedActivities().size() - 1);
        assertEquals("content", play.getData().getScheme());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** J45: logging in logs in to IM as the user; when the session ends, the app logs out of IM too. */
    @Test
    public void imFollowsTheAppsLogin() throws Exception {
        host = AppHost.start();
        host.launch();
        host.login("13800000001");
        host.waitFor("IM login", () -> "1001".equals(TIMManager.getInstance().getLoginUser()));

        HttpURLConnection c = (HttpURLConnection) new URL(host.backend.baseUrl() + "/sports/api/sport/user/logout").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("X-Ca-Token", cn.quateza.patient.commonlib.data.DataComm.getToken(host.app));
        assertEquals(200, c.getResponseCode());
        MainTabActivity tabs = (MainTabActivity) host.current();
        tabs.switchTab(3);
        host.step();
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConversationFragment) {
                ((ConversationFragment) f).onRefresh();
            }
        }
        host.follow(LoginActivity.class);
        host.waitFor("IM logout", () -> TIMManager.getInstance().getLoginUser().isEmpty());
    }

    /**
     * J46: a doctor's indicator follow-up card in the chat opens the form (through RelUtil); the
     * values filled in are sent to the backend, which keeps them, and the answer card shows in the chat.
     */
    @Test
    public void indicatorFollowUpFilledFromTheChat() throws Exception {
        ChatActivity chat = teamChat();
        ListView rows = chat.findViewById(R.id.list);
        int before = rows.getAdapter().getCount();
        doctorSays(host.backend, TEAM, "indicator", "请填写今天的体征");
        host.waitFor("the card", () -> rows.getAdapter().getCount() == before + 1);
        rows.getAdapter().getView(before, null, rows).findViewById(R.id.left_message).performClick();

        FilloutIMIndicatorAvtivity form = host.follow(FilloutIMIndicatorAvtivity.class);
        ViewGroup fields = form.findViewById(com.torsavel.postop.paitent.android.R.id.ll_indicator_list_layout);
        host.waitFor("the indicators", () -> fields.getChildCount() == 2);
        String[] values = {"36.8", "72"};
        for (int i = 0; i < values.length; i++) {
            ((EditText) fields.getChildAt(i).findViewById(com.torsavel.postop.paitent.android.R.id.et_data)).setText(values[i]);
        }
        form.findViewById(com.torsavel.postop.paitent.android.R.id.bt_send).performClick();
        host.waitFor("the form closed", form::isFinishing);

        JsonObject followUp = host.backend.store().data().getAsJsonObject("chat").getAsJsonArray("followUps").get(0).getAsJsonObject();
        assertTrue(followUp.get("answered").getAsBoolean());
        assertEquals("36.8", followUp.getAsJsonArray("signs").get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("72", followUp.getAsJsonArray("signs").get(1).getAsJsonObject().get("value").getAsString());
        host.waitFor("the answer card", () -> rows.getAdapter().getCount() == before + 2);
        assertTrue(AppHost.texts(rows.getAdapter().getView(before + 1, null, rows)).contains("体温36.8℃，静息心率72次/分"));
    }
}
