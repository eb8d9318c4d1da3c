package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.newframwork.view.HomeTransparentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.home.fragment.HealthyFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

/**
 * The steps the home tests share: the demo patient (13800000001, logged in on the seed's session)
 * started on the health tab, its pop-up closed, the tab's pages, the dialogs, the backend's home
 * section.
 */
final class HomeSteps {

    static final String PATIENT = "13800000001";

    private HomeSteps() {
    }

    /** Launches the app logged in, on the health tab with its pages. */
    static MainTabActivity start(AppHost host) {
        host.launch();
        return healthTab(host, host.follow(MainTabActivity.class));
    }

    /** Closes the pop-up; the main tabs under it show again. */
    static MainTabActivity closePopup(AppHost host, HomeTransparentActivity popup) {
        popup.findViewById(R.id.rl_button).performClick();
        host.waitFor("the pop-up closed", popup::isFinishing);
        return healthTab(host, GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class));
    }

    private static MainTabActivity healthTab(AppHost host, MainTabActivity main) {
        host.waitFor("the health tab", () -> healthy(main) != null && healthy(main).getChildFragmentManager().getFragments().size() >= 3);
        return main;
    }

    /** The server's activity of the home pop-up, switched on as its operator would. */
    static void popupOn(AppHost host) {
        synchronized (host.backend.store()) {
            home(host).getAsJsonObject("feed").getAsJsonObject("popup").addProperty("enabled", true);
        }
    }

    /** A doctors' team invites the patient (the team's side of it, on the server). */
    static void invite(AppHost host, long teamId) {
        JsonObject invitation = new JsonObject();
        invitation.addProperty("userId", "1001");
        invitation.addProperty("teamId", teamId);
        synchronized (host.backend.store()) {
            home(host).getAsJsonArray("invitations").add(invitation);
        }
    }

    /** Backs out of a screen and waits until it is gone. */
    static void back(AppHost host, Activity screen) {
        screen.onBackPressed();
        host.waitFor("back from " + screen.getClass().getSimpleName(), screen::isFinishing);
    }

    static HealthyFragment healthy(MainTabActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HealthyFragment) {
                return (HealthyFragment) f;
            }
        }
        return null;
    }

    static <T extends Fragment> T page(MainTabActivity main, Class<T> type) {
        for (Fragment f : healthy(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The view of the plan card (of the plan page) that shows this text, or null. */
    static View card(MainTabActivity main, String text) {
        for (Fragment f : healthy(main).getChildFragmentManager().getFragments()) {
            if (f instanceof HealthHomeFragment && f.isAdded() && f.getView() != null && shows(f.getView(), text)) {
                return f.getView();
            }
        }
        return null;
    }

    /** The showing dialog whose texts hold this text, or null. */
    static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text))) {
                return d;
            }
        }
        return null;
    }

    /** Taps the button of a showing dialog that reads this label. */
    static void tapInDialog(Dialog dialog, String label) {
        click(dialog.getWindow().getDecorView(), label);
    }

    /** Clicks the first shown view under root whose text is this label. */
    static boolean click(View root, String label) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (click(g.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean shows(View root, String text) {
        return AppHost.texts(root).stream().anyMatch(t -> t.contains(text));
    }

    static JsonObject home(AppHost host) {
        return host.backend.store().data().getAsJsonObject("home");
    }

    /** The feedback record the backend keeps for a task, or null. */
    static JsonObject record(AppHost host, long taskId) {
        for (JsonElement e : home(host).getAsJsonArray("records")) {
            if (e.getAsJsonObject().get("taskId").getAsLong() == taskId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A form POST to the backend on the patient's session, as another device of theirs would send it. */
    static int post(AppHost host, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.backend.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Ca-Token", "demo-session-1001");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }

    static JsonArray cases(AppHost host) {
        return home(host).getAsJsonArray("cases");
    }
}
