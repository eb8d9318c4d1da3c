package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.sport.device.activity.MyDeviceActivity;

import com.google.gson.JsonArray;
import com.qiyukf.unicorn.standin.ServiceChatActivity;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.newframwork.view.SwitchActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.dodoshop.FuliActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.settings.FeedbackActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.ServerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * J64: the Me tab shows the profile, level and cash from the backend, its entries open their
     * screens, and feedback sent from the settings reaches the backend.
     */
    @Test
    public void meTabOverviewEntriesAndFeedback() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            View me = meTab(host);
            assertEquals("初级", text(me, R.id.id_text_level));
            assertEquals("现金12.80", text(me, R.id.id_text_money));
            assertEquals(MyDeviceActivity.class.getName(), opened(host, me, R.id.ll_device).getComponent().getClassName());
            assertEquals(FuliActivity.class.getName(), opened(host, me, R.id.ll_fuli).getComponent().getClassName());
            assertEquals(ServiceChatActivity.class.getName(), opened(host, me, R.id.ll_custom_service).getComponent().getClassName());
            assertTrue(opened(host, me, R.id.ll_help_center).toString().contains("ExtWebDetailActivity"));

            me.findViewById(R.id.ll_setting).performClick();
            SettingActivity settings = host.follow(SettingActivity.class);
            settings.findViewById(R.id.ll_feedback).performClick();
            FeedbackActivity feedback = host.follow(FeedbackActivity.class);
            ((EditText) feedback.findViewById(R.id.et_feedback)).setText("训练后膝盖有些酸痛");
            feedback.findViewById(R.id.tv_right).performClick();
            host.waitFor("the feedback sent", feedback::isFinishing);
            JsonArray sent = host.backend.store().data().getAsJsonObject("me").getAsJsonArray("feedback");
            assertEquals("训练后膝盖有些酸痛", sent.get(0).getAsJsonObject().get("content").getAsString());
            assertEquals("感谢您的反馈", AppHost.lastToast());
        }
    }

    /**
     * J64: the hidden server switch (three quick taps in About) writes the server setting and the
     * relaunched app talks to that server.
     */
    @Test
    public void hiddenServerSwitchRelaunchesOnTheChosenServer() throws Exception {
        Backend other = Backend.start(0);
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            View me = meTab(host);
            // the main tabs log in to IM a second after they open: let that happen first
            for (int i = 0; i < 15; i++) {
                host.step();
            }
            me.findViewById(R.id.ll_setting).performClick();
            host.follow(SettingActivity.class).findViewById(R.id.ll_about).performClick();
            AboutActivity about = host.follow(AboutActivity.class);
            for (int i = 0; i < 3; i++) {
                about.findViewById(R.id.im_parent_center).performClick();
            }
            assertEquals("服务器选择", shadowOf(about).getOptionsMenu().findItem(1).getTitle().toString());
            shadowOf(about).clickMenuItem(1);
            ServerListActivity servers = host.follow(ServerListActivity.class);
            EditText path = servers.findViewById(R.id.et_test_path);
            assertEquals(host.backend.baseUrl(), path.getText().toString());
            path.setText(other.baseUrl());
            servers.findViewById(R.id.btn_sure).performClick();

            // the settings are cleared, so the relaunch shows the first-run guide, from the chosen server
            host.follow(SwitchActivity.class);
            assertEquals(other.baseUrl(), HttpPath.getHttpPath().host);
            assertNotNull(other.store().deviceOf(DataComm.getToken(host.app)));
        } finally {
            other.stop();
        }
    }

    static View meTab(AppHost host) {
        host.launch();
        MainTabActivity main = host.follow(MainTabActivity.class);
        main.findViewById(R.id.rb_tab_me).performClick();
        host.waitFor("the profile", () -> main.profileFragment != null && main.profileFragment.getView() != null
                && "演示用户".equals(text(main.profileFragment.getView(), R.id.tv_name)));
        return main.profileFragment.getView();
    }

    /** The Activity a tap starts (taken before the host builds it). */
    private static Intent opened(AppHost host, View root, int id) {
        root.findViewById(id).performClick();
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        assertNotNull("a screen from " + root.getResources().getResourceEntryName(id), intent);
        return intent;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
