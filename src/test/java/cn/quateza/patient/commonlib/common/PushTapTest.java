package cn.quateza.patient.commonlib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.standin.ServiceChatActivity;
import com.torsavel.postop.paitent.android.newframwork.view.SplashActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

/**
 * J07 Push notification tap: the customer-service notice opens its entrance CommPushJumpActivity
 * with the service's extra; it lands in the service chat, starting the app first when the main
 * tabs are not running.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTapTest {

    private static final String SERVICE_EXTRA = "com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN";

    /** J07: with the main tabs running, the tap opens the service chat at once. */
    @Test
    public void appRunning_chat() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            host.launch();
            MainTabActivity tabs = host.follow(MainTabActivity.class);
            host.waitFor("customer service", Unicorn::isServiceAvailable);

            Activity jump = host.build(new Intent(host.app, CommPushJumpActivity.class).putExtra(SERVICE_EXTRA, ""));
            ServiceChatActivity chat = host.follow(ServiceChatActivity.class);
            assertTrue(jump.isFinishing());
            assertEquals("在线客服", chat.getIntent().getStringExtra(ServiceChatActivity.EXTRA_TITLE));
            assertTrue(!tabs.isFinishing());
        }
    }

    /** J07: with the app not running, the tap starts it through the splash and the chat follows the main tabs. */
    @Test
    public void appNotRunning_startThenChat() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            host.waitFor("customer service", Unicorn::isServiceAvailable);
            host.build(new Intent(host.app, CommPushJumpActivity.class).putExtra(SERVICE_EXTRA, ""));
            host.follow(SplashActivity.class);
            host.follow(MainTabActivity.class);
            host.follow(ServiceChatActivity.class);
        }
    }
}
