package com.quateza.patient.imchat;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quateza.patient.imchat.view.ConversationFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import testsupport.AppHost;

/**
 * What the IM tests share: the doctor side (the backend's POST /services/v2/dr/chat/send) and the
 * rows of the conversation list, laid out on a phone-sized screen and tapped as a finger does.
 */
final class ImTestKit {
    static final String TEAM = "team-501-1001";
    static final String GROUP = "group-601";

    private ImTestKit() {
    }

    /** Launches the host and opens the main tabs' messages tab: its conversation list. */
    static RecyclerView conversations(AppHost host) throws Exception {
        host.launch();
        MainTabActivity tabs = host.follow(MainTabActivity.class);
        tabs.switchTab(3);
        host.step();
        RecyclerView list = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConversationFragment) {
                list = f.getView().findViewById(R.id.recyclerview);
            }
        }
        return list;
    }

    /** Doctor 2001 writes into a group (type text, indicator, typing or revoke). */
    static void doctorSays(Backend backend, String groupId, String type, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/services/v2/dr/chat/send").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "doctorId=2001&patientId=1001&groupId=" + groupId + "&type=" + type + "&text=" + URLEncoder.encode(text, "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(answer.toString(), 0, answer.get("apiStatus").getAsInt());
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String rowName(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    /** The position of the conversation row of this name; -1 when there is none. */
    static int rowOf(RecyclerView list, String name) {
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row != null && row.findViewById(R.id.tv_name) != null && name.equals(rowName(list, i))) {
                return i;
            }
        }
        return -1;
    }

    static void tap(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, row.getLeft() + 5, row.getTop() + 5, 0));
    }
}
