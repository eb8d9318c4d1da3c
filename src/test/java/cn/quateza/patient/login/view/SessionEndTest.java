package cn.quateza.patient.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import backend.Backend;

import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.login.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.newframwork.view.SplashActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.SettingActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

/**
 * J06 The session ends: the user logs out from the settings, or a request answered with a session
 * error (sysStatus) clears the login and sends the user to the re-login screen (EXTRA_FLAG 1),
 * which closes the others; the older request layer's token-not-known restarts the app through the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    /** J06: Me tab, settings, log out: the server ends the session, the login is cleared, login screen. */
    @Test
    public void logoutFromSettings() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            host.launch();
            MainTabActivity tabs = host.follow(MainTabActivity.class);
            String token = DataComm.getToken(host.app);
            tabs.findViewById(com.torsavel.postop.paitent.android.R.id.rb_tab_me).performClick();
            host.waitFor("the Me tab", () -> tabs.profileFragment.getView() != null);
            tabs.profileFragment.getView().findViewById(com.torsavel.postop.paitent.android.R.id.ll_setting).performClick();
            host.follow(SettingActivity.class).findViewById(com.torsavel.postop.paitent.android.R.id.btn_logout).performClick();

            host.follow(LoginActivity.class);
            assertEquals(1, host.current().getIntent().getIntExtra("EXTRA_FLAG", 0));
            assertFalse(DataComm.isLogin(host.app));
            assertNull(host.backend.store().userOf(token));
            assertTrue(tabs.isFinishing());
        }
    }

    /** J06: the account logs in on another device; the next request of this one leads to the re-login. */
    @Test
    public void loggedInElsewhere_relogin() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            host.launch();
            MainTabActivity tabs = host.follow(MainTabActivity.class);
            loginElsewhere(host.backend, "13800000001");

            changePhone(host, host.backend, tabs);
            host.follow(LoginActivity.class);
            assertEquals("帐号在其他地方登录", AppHost.lastToast());
            assertEquals(1, host.current().getIntent().getIntExtra("EXTRA_FLAG", 0));
            assertFalse(DataComm.isLogin(host.app));
            assertTrue(tabs.isFinishing());
        }
    }

    /** J06: the server no longer knows the token of a login (it was restarted): re-login too. */
    @Test
    public void tokenNotKnown_relogin() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.launch();
            MainTabActivity tabs = host.login("13800000002");
            int port = URI.create(host.backend.baseUrl()).getPort();
            host.backend.stop();
            Backend restarted = Backend.start(port);
            try {
                changePhone(host, restarted, tabs);
                host.follow(LoginActivity.class);
                assertEquals("登录失效，请重新登录", AppHost.lastToast());
                assertTrue(DataComm.getToken(host.app) == null || DataComm.getToken(host.app).isEmpty());
            } finally {
                restarted.stop();
            }
        }
    }

    /** J06: in the older request layer a token not known restarts the app through the splash. */
    @Test
    public void olderLayer_tokenNotKnown_restart() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            host.launch();
            MainTabActivity tabs = host.follow(MainTabActivity.class);
            MyViewTool.checkCentreError(tabs, MyViewTool.SYS_STATUS_TokenNotExsit, "");
            host.follow(SplashActivity.class);
            host.follow(LoginActivity.class);
            assertFalse(DataComm.isLogin(host.app));
        }
    }

    /** Asks for a new number's code and confirms on the change-phone screen. */
    private static void changePhone(AppHost host, Backend backend, MainTabActivity tabs) {
        ARouter.getInstance().build("/login/alterPhone").navigation(tabs);
        AlterPhoneNumberActivity screen = host.follow(AlterPhoneNumberActivity.class);
        ((EditText) screen.findViewById(R.id.et_mobile)).setText("13900000009");
        screen.findViewById(R.id.btn_code).performClick();
        host.waitFor("the code", () -> backend.lastSmsCode("13900000009") != null);
        ((EditText) screen.findViewById(R.id.et_code)).setText(backend.lastSmsCode("13900000009"));
        screen.findViewById(R.id.btn_login).performClick();
    }

    /** Another device: its own token, a code, and a login with it. */
    private static void loginElsewhere(Backend backend, String mobile) throws IOException {
        String token = call(backend, "POST", "/services/v3/co/token", null).getAsJsonObject("data").get("result").getAsString();
        call(backend, "GET", "/sports/api/sport/user/randcode?mobile=" + mobile, token);
        call(backend, "POST", "/sports/api/sport/user/mobile/login?mobile=" + mobile + "&randCode="
                + backend.lastSmsCode(mobile), token);
    }

    private static JsonObject call(Backend backend, String method, String path, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("X-Ca-Token", token);
        }
        if ("POST".equals(method)) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write("{}".getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
