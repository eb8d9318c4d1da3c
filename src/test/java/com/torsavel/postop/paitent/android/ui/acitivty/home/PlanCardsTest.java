package com.torsavel.postop.paitent.android.ui.acitivty.home;

import static com.torsavel.postop.paitent.android.ui.acitivty.home.HomeSteps.PATIENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PlanCardsTest {

    /**
     * J48: a doctor's team invitation offered on the health tab is accepted (the server makes the
     * case with that team); the plan page, loaded before, shows one card per plan without a pull,
     * the doctor and diagnosis of the first, pages to the next, where the application still
     * waiting is sent again, and on to the new team's card.
     */
    @Test
    public void invitationAccepted_cardsPaged_applicationSentAgain() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            HomeSteps.invite(host, 502);
            MainTabActivity main = HomeSteps.start(host);
            main.findViewById(R.id.rb_healthy_plan).performClick();
            host.waitFor("the first card", () -> HomeSteps.card(main, "李明") != null);
            Dialog invitation = HomeSteps.dialogWith("收到来自王芳的邀请");
            HomeSteps.tapInDialog(invitation, "接受");
            host.waitFor("the invitation answered", () -> HomeSteps.home(host).getAsJsonArray("invitations").size() == 0);
            JsonObject accepted = null;
            for (JsonElement e : HomeSteps.cases(host)) {
                if (e.getAsJsonObject().get("teamId").getAsLong() == 502) {
                    accepted = e.getAsJsonObject();
                }
            }
            assertEquals(HomeFragment.class, main.homeFragment.getClass());
            assertEquals(1, accepted.get("status").getAsInt());
            host.waitFor("the plan page reloaded", () -> main.homeFragment.fragmentList.size() == 3);
            View card = HomeSteps.card(main, "李明");
            assertTrue(HomeSteps.shows(card, "膝关节骨性关节炎"));

            card.findViewById(R.id.iv_health_right).performClick();
            host.waitFor("the next card", () -> HomeSteps.card(main, "重发申请") != null);
            HomeSteps.card(main, "重发申请").findViewById(R.id.tv_relate_doctor).performClick();
            host.waitFor("the application sent again", () -> "已向陈静医生重新发送申请".equals(AppHost.lastToast()));
            HomeSteps.card(main, "重发申请").findViewById(R.id.iv_health_right).performClick();
            host.waitFor("the new team's card", () -> HomeSteps.card(main, "王芳") != null);
        }
    }

    /**
     * J48: a pull on the plan card loads the plans again; the new card takes the place of the one
     * shown instead of lying over it.
     */
    @Test
    public void pullOnTheCard_newCardTakesItsPlace() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            MainTabActivity main = HomeSteps.start(host);
            main.findViewById(R.id.rb_healthy_plan).performClick();
            host.waitFor("the first card", () -> HomeSteps.card(main, "李明") != null);
            HealthHomeFragment shown = (HealthHomeFragment) main.homeFragment.fragmentList.get(0);
            shown.loadNewData();
            host.waitFor("the card loaded again", () -> main.homeFragment.fragmentList.get(0) != shown
                    && main.homeFragment.fragmentList.get(0).isAdded());
            ViewGroup pages = main.homeFragment.getView().findViewById(R.id.fl_viewpager);
            assertEquals(1, pages.getChildCount());
        }
    }
}
