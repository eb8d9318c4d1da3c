package com.torsavel.postop.paitent.android.ui.acitivty.home;

import static com.torsavel.postop.paitent.android.ui.acitivty.home.HomeSteps.PATIENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.domain.home.LoginInfoDomain;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    /**
     * J54: the daily check-in screen (no screen of the app opens it: opened here with the
     * server's login info, as its extra asks) checks in once, earns the first day's points, and
     * its share to WeChat (installed), reported to the server, earns the share's points.
     */
    @Test
    public void checkIn_earnsPoints_andItsShareToo() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = "com.tencent.mm";
            shadowOf(host.app.getPackageManager()).installPackage(weChat);
            HomeSteps.start(host);
            Intent open = new Intent(host.app, SignEverydayActivity.class);
            open.putExtra(SignEverydayActivity.EXTRA_LOGIN_INFO_DOMAIN, loginInfo(host));
            SignEverydayActivity screen = (SignEverydayActivity) host.build(open);

            screen.findViewById(R.id.btn_get).performClick();
            host.waitFor("the check-in", () -> "签到成功".contentEquals(((Button) screen.findViewById(R.id.btn_get)).getText()));
            assertFalse(screen.findViewById(R.id.btn_get).isEnabled());
            JsonObject account = host.backend.store().accountByMobile(PATIENT);
            assertEquals(LocalDate.now().toString(), account.get("checkInDay").getAsString());
            assertEquals(30.1, account.get("points").getAsDouble(), 0.001);

            Dialog done = HomeSteps.dialogWith("今日签到获得定心丸");
            HomeSteps.tapInDialog(done, "分享");
            host.step();
            HomeSteps.dialogWith("微信").findViewById(cn.quateza.patient.commonlib.R.id.common_share_wechat).performClick();
            host.waitFor("the share reported", () -> HomeSteps.home(host).getAsJsonArray("shares").size() == 1);
            host.waitFor("the share's points", () -> HomeSteps.dialogWith("分享成功") != null);
            assertEquals(30.3, host.backend.store().accountByMobile(PATIENT).get("points").getAsDouble(), 0.001);
        }
    }

    private static LoginInfoDomain loginInfo(AppHost host) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.backend.baseUrl() + "/services/v2/pt/base/loginInfo").openConnection();
        c.setRequestProperty("X-Ca-Token", "demo-session-1001");
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(new JsonParser().parse(in).getAsJsonObject().get("data"), LoginInfoDomain.class);
        }
    }
}
