package com.torsavel.postop.paitent.android.newframwork.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.login.view.LoginActivity;
import cn.quateza.patient.resource.utils.GsonUtil;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.http.service.logo.HttpResultStartDomain;
import com.torsavel.postop.paitent.android.newframwork.widget.SimpleGuideBanner;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

/**
 * J01 Launch: the splash's start answers, the advert count-down and skip, then the guide on a
 * first start, else the main tabs when logged in, else the login.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * J01: a first start stores the token, the rel catalogue (also where RelUtil reads it), share
     * settings and the newer version; the advert stays 3 s, then the guide, whose last page leads
     * to the login.
     */
    @Test
    public void firstStart_advertThenGuideThenLogin() throws Exception {
        try (AppHost host = AppHost.firstStart()) {
            SplashActivity splash = (SplashActivity) host.launch();
            View advert = splash.findViewById(R.id.rl_logo_adv);
            host.waitFor("the advert", () -> advert.getVisibility() == View.VISIBLE);

            assertEquals("android", host.backend.store().deviceOf(DataComm.getToken(host.app)).get("mobileOs").getAsString());
            assertEquals(host.backend.baseUrl() + "/sports/api/sport/user/mobile/login",
                    DataComm.getActionFromRoot(host.app, RelComm.SYS_U_LOGIN).href);
            HttpResultStartDomain start = GsonUtil.toDomain(SharedPreferencesTool.getSharedPreferences(host.app,
                    PathUtil.SP_START_DOMAIN, ""), HttpResultStartDomain.class);
            assertEquals(DataComm.getActionList(host.app).size(), start.data.actions.size());
            assertEquals("4.8.0", DataComm.getVersionDomain().appVersion);
            assertEquals(host.backend.baseUrl() + "/m/share.html", DataComm.getShareInfoDomain().qrCodeUrl);

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(splash.isFinishing());
            SwitchActivity guide = host.follow(SwitchActivity.class);
            host.waitFor("the splash to close", splash::isFinishing);

            ViewPager pager = ((SimpleGuideBanner) guide.findViewById(R.id.sgb)).getViewPager();
            pager.setCurrentItem(3, false);
            host.step();
            View enter = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View jump = pager.getChildAt(i).findViewById(R.id.tv_jump);
                if (jump.getVisibility() == View.VISIBLE) {
                    enter = jump;
                }
            }
            enter.performClick();
            host.follow(LoginActivity.class);
            assertTrue(guide.isFinishing());
        }
    }

    /** J01: a later start, not logged in: skipping the advert goes straight to the login. */
    @Test
    public void laterStart_skipAdvert_login() throws Exception {
        try (AppHost host = AppHost.start()) {
            SplashActivity splash = (SplashActivity) host.launch();
            View advert = splash.findViewById(R.id.rl_logo_adv);
            host.waitFor("the advert", () -> advert.getVisibility() == View.VISIBLE);
            splash.findViewById(R.id.iv_jump).performClick();
            host.step();
            assertTrue(host.current() instanceof LoginActivity);
        }
    }

    /** J01: an advert whose picture does not load still leads on, here to the login. */
    @Test
    public void advertPictureFails_login() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.backend.store().data().getAsJsonObject("app").getAsJsonArray("adverts").get(0)
                    .getAsJsonObject().addProperty("image", "no-such-picture");
            host.launch();
            host.follow(LoginActivity.class);
        }
    }

    /** J01: logged in (the token's session is bound to a user), the start ends on the main tabs. */
    @Test
    public void loggedIn_mainTabs() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            host.launch();
            host.follow(MainTabActivity.class);
            assertEquals("1001", DataComm.getUserDomain(host.app).id);
        }
    }

    /** J01: with the server out of reach the splash stays, showing its reload tip. */
    @Test
    public void serverDown_reloadTip() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.backend.stop();
            SplashActivity splash = (SplashActivity) host.launch();
            View tip = splash.findViewById(R.id.loadTip);
            host.waitFor("the reload tip", () -> tip.getVisibility() == View.VISIBLE);
            assertFalse(splash.isFinishing());
        }
    }
}
