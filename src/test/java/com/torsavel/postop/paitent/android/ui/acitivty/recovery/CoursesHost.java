package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.home.fragment.HealthyFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import testsupport.AppHost;

/**
 * The way into the course screens from the program's start: logged in, the main tabs open on the
 * health tab, whose tips follow a backend action by its rel (HealthPresenter.goTips, what a tip's
 * tap calls); and taps on list rows.
 */
final class CoursesHost {
    private CoursesHost() {
    }

    static MainTabActivity mainTabs(AppHost host) {
        // sounds and videos play for a second each (the host decodes no media)
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        host.launch();
        MainTabActivity tabs = host.follow(MainTabActivity.class);
        host.waitFor("the health tab", () -> health(tabs) != null && health(tabs).mPresenter != null);
        return tabs;
    }

    static HealthyFragment health(MainTabActivity tabs) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof HealthyFragment) {
                return (HealthyFragment) f;
            }
        }
        return null;
    }

    /** Follows the backend's action of this rel from the health tab, as a tip carrying it does. */
    static void follow(AppHost host, MainTabActivity tabs, String rel) {
        ActionDomain action = DataComm.getActionFromRoot(host.app, rel);
        assertNotNull("the backend offers " + rel, action);
        health(tabs).mPresenter.goTips(action);
        host.step();
    }

    /** Taps the row of a list showing this text (after the app's double-tap guard of 800 ms). */
    static void tapRow(AppHost host, ListView list, String text) throws InterruptedException {
        host.waitFor("a row " + text, () -> row(list, text) >= 0);
        Thread.sleep(850);
        int position = row(list, text);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        host.step();
    }

    /** Taps the row view itself (rows that listen for their own clicks). */
    static void clickRow(AppHost host, ListView list, String text, int id) {
        host.waitFor("a row " + text, () -> row(list, text) >= 0);
        View row = list.getChildAt(row(list, text) - list.getFirstVisiblePosition());
        (id == 0 ? row : row.findViewById(id)).performClick();
        host.step();
    }

    static int row(ListView list, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /** The phone on Wi-Fi (the host's default network is a mobile one). */
    static void wifi(AppHost host) {
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Empties the course cache the downloads go to. */
    static void clearCourseCache() {
        File[] files = new File(PathUtil.CACHECOURSE).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
