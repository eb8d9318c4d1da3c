package com.quateza.patient.imchat;

import static com.quateza.patient.imchat.ImTestKit.conversations;
import static com.quateza.patient.imchat.ImTestKit.row;
import static com.quateza.patient.imchat.ImTestKit.rowOf;
import static com.quateza.patient.imchat.ImTestKit.tap;
import static com.torsavel.postop.paitent.android.ui.acitivty.recovery.CoursesJobsTest.listIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.quateza.patient.imchat.view.ChatActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.ChangeGroupNickNameActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.GroupDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.NoticeListActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

/**
 * Group chat settings as the app opens them: the messages tab, a group's chat, its "more" button.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    /** Logs in and opens the group's chat from the messages tab. */
    private ChatActivity groupChat() throws Exception {
        host = AppHost.loggedIn("13800000001");
        RecyclerView groups = conversations(host);
        host.waitFor("the group", () -> rowOf(groups, "膝关节术后康复群") > 0);
        tap(groups, row(groups, rowOf(groups, "膝关节术后康复群")));
        return host.follow(ChatActivity.class);
    }

    private GroupDetailActivity openSettings(ChatActivity chat) {
        chat.findViewById(cn.quateza.patient.commonlib.R.id.common_title_more).performClick();
        GroupDetailActivity detail = host.follow(GroupDetailActivity.class);
        host.waitFor("the members", () -> AppHost.texts(detail.getWindow().getDecorView()).contains("所有医生(1)"));
        return detail;
    }

    private static CompoundButton view(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * J44: the notice list (/app/noticelist) from the messages tab shows the server's notices; a
     * tap on one that leads to no screen leaves the list open.
     */
    @Test
    public void noticeListShowsNoticesAndTakesATap() throws Exception {
        host = AppHost.loggedIn("13800000001");
        RecyclerView groups = conversations(host);
        host.waitFor("the newest notice", () -> row(groups, 0) != null && AppHost.texts(row(groups, 0)).contains("请按时完成本周的康复训练"));
        row(groups, 0).findViewById(com.torsavel.postop.paitent.android.R.id.ll_my_notice).performClick();
        NoticeListActivity notices = host.follow(NoticeListActivity.class);
        ListView list = listIn(notices.getWindow().getDecorView());
        host.waitFor("the notices", () -> noticeRow(list, "随访提醒") != null);
        noticeRow(list, "随访提醒").performClick();
        host.step();
        assertFalse(notices.isFinishing());
        assertEquals(notices, host.current());
    }

    private static View noticeRow(ListView list, String title) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v != null && AppHost.texts(v).contains(title)) {
                return v;
            }
        }
        return null;
    }

    /**
     * J44: a group's settings list its doctor and the other patients; muting it and a nickname of
     * my own are saved, and the settings show them when opened again.
     */
    @Test
    public void groupSettingsShowMembersAndKeepMuteAndNickname() throws Exception {
        ChatActivity chat = groupChat();

        GroupDetailActivity detail = openSettings(chat);
        List<String> shown = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("李明") && shown.contains("张三"));
        CompoundButton notify = view(detail, com.torsavel.postop.paitent.android.R.id.sb_msg_swith);
        CompoundButton realName = view(detail, com.torsavel.postop.paitent.android.R.id.sb_name_swith);
        assertTrue(notify.isChecked());
        notify.setChecked(false);
        host.waitFor("mute saved", notify::isEnabled);
        realName.setChecked(false);
        host.waitFor("nickname mode saved", realName::isEnabled);

        detail.findViewById(com.torsavel.postop.paitent.android.R.id.rl_set_name).performClick();
        ChangeGroupNickNameActivity nick = host.follow(ChangeGroupNickNameActivity.class);
        ((EditText) nick.findViewById(com.torsavel.postop.paitent.android.R.id.et_name)).setText("小张");
        nick.findViewById(com.torsavel.postop.paitent.android.R.id.tv_right).performClick();
        host.waitFor("the nickname saved", nick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        shadowOf(detail).receiveResult(nick.getIntent(), Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("小张"));

        detail.findViewById(com.torsavel.postop.paitent.android.R.id.iv_left).performClick();
        host.step();
        GroupDetailActivity again = openSettings(chat);
        assertFalse(view(again, com.torsavel.postop.paitent.android.R.id.sb_msg_swith).isChecked());
        assertFalse(view(again, com.torsavel.postop.paitent.android.R.id.sb_name_swith).isChecked());
        assertTrue(AppHost.texts(again.getWindow().getDecorView()).contains("小张"));
    }

    /** J44: the settings of a many-to-many group (type 0) are titled as a group's, not as a private chat's. */
    @Test
    public void groupSettingsAreTitledAsAGroup() throws Exception {
        GroupDetailActivity detail = openSettings(groupChat());
        List<String> shown = AppHost.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("群消息设置") && !shown.contains("私人聊天设置"));
    }
}
