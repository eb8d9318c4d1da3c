package com.torsavel.postop.paitent.android.ui.acitivty.tabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import cn.quateza.httplib.update.DownLoadService;
import cn.quateza.patient.commonlib.R;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import testsupport.AppHost;

/**
 * J02 App update: the main tabs offer the version the start found (UpdateDialog); update hands
 * the backend's APK to DownLoadService, which has the system's download manager fetch it with
 * its progress shown; a forced update offers only quit or update.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /** J02: an optional update: cancel or update; update downloads the APK the backend names. */
    @Test
    public void optionalUpdate_downloadsTheApk() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            host.launch();
            host.follow(MainTabActivity.class);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("取消", ((TextView) dialog.findViewById(R.id.common_update_left)).getText().toString());
            dialog.findViewById(R.id.common_update_right).performClick();
            host.step();

            Intent start = null;
            for (Intent service : shadowOf(host.app).getAllStartedServices()) {
                if (service.getComponent().getClassName().equals(DownLoadService.class.getName())) {
                    start = service;
                }
            }
            String url = host.backend.baseUrl() + "/files/apk/patient-4.8.0.apk";
            assertEquals(url, start.getStringExtra("download_url"));
            Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
            ShadowDownloadManager downloads = shadowOf((DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE));
            assertEquals(1, downloads.getRequestCount());
            DownloadManager.Request request = null;
            for (long id = 0; request == null; id++) {
                request = downloads.getRequest(id);
            }
            assertEquals(url, shadowOf(request).getUri().toString());
            assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE, shadowOf(request).getNotificationVisibility());
            try (InputStream apk = new URL(url).openStream()) {
                assertTrue(apk.readAllBytes().length > 0);
            }
        }
    }

    /** J02: while the APK downloads, each change of the download table reads the progress once. */
    @Test
    public void downloadChange_readsProgressOnce() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            Intent start = new Intent(host.app, DownLoadService.class);
            start.putExtra("download_url", host.backend.baseUrl() + "/files/apk/patient-4.8.0.apk");
            start.putExtra("save_path", "/download/");
            start.putExtra("apk_name", "skyd.apk");
            DownLoadService service = Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1).get();
            host.app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 50 && !service.downLoadHandler.hasMessages(DownLoadService.HANDLE_DOWNLOAD); i++) {
                Thread.sleep(100);
            }
            assertTrue(service.downLoadHandler.hasMessages(DownLoadService.HANDLE_DOWNLOAD));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
            assertFalse(service.downLoadHandler.hasMessages(DownLoadService.HANDLE_DOWNLOAD));
        }
    }

    /** J02: update tapped again while the APK downloads: the one download goes on, no second one. */
    @Test
    public void startedAgain_downloadsOnce() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class, start(host)).create().startCommand(0, 1);
            service.withIntent(start(host)).startCommand(0, 2);
            assertEquals(1, shadowOf((DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        }
    }

    /** J02: update tapped again after the APK downloaded: a new download, watched by one observer. */
    @Test
    public void startedAfterCompletion_watchesOnce() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class, start(host)).create().startCommand(0, 1);
            ShadowDownloadManager downloads = shadowOf((DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE));
            long id = 0;
            while (downloads.getRequest(id) == null) {
                id++;
            }
            host.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle();
            service.withIntent(start(host)).startCommand(0, 2);
            assertEquals(2, downloads.getRequestCount());
            assertEquals(1, shadowOf(host.app.getContentResolver()).getContentObservers(Uri.parse("content://downloads/my_downloads")).size());
        }
    }

    /** J02: the service destroyed before the download completes stops its progress thread. */
    @Test
    public void destroyedWhileDownloading_stopsTheProgressThread() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class, start(host)).create().startCommand(0, 1);
            service.destroy();
            Field pool = DownLoadService.class.getDeclaredField("mScheduledExecutorService");
            pool.setAccessible(true);
            assertTrue(((ExecutorService) pool.get(service.get())).isShutdown());
        }
    }

    /** J02: below the backend's minimum version the dialog cannot be dismissed, and leaving it quits. */
    @Test
    public void forcedUpdate_quitOrUpdate() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            update(host).addProperty("minVersion", "4.8.0");
            host.launch();
            MainTabActivity tabs = host.follow(MainTabActivity.class);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
            assertNotEquals("取消", ((TextView) dialog.findViewById(R.id.common_update_left)).getText().toString());
            dialog.findViewById(R.id.common_update_left).performClick();
            host.step();
            assertTrue(tabs.isFinishing());
        }
    }

    /** J02: the latest version already: no dialog. */
    @Test
    public void latestVersion_noDialog() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            update(host).addProperty("appVersion", "4.7.2.0");
            host.launch();
            MainTabActivity tabs = host.follow(MainTabActivity.class);
            host.step();
            assertNull(ShadowDialog.getLatestDialog());
            assertFalse(tabs.isFinishing());
        }
    }

    private static Intent start(AppHost host) {
        Intent start = new Intent(host.app, DownLoadService.class);
        start.putExtra("download_url", host.backend.baseUrl() + "/files/apk/patient-4.8.0.apk");
        start.putExtra("save_path", "/download/");
        start.putExtra("apk_name", "skyd.apk");
        return start;
    }

    private static JsonObject update(AppHost host) {
        return host.backend.store().data().getAsJsonObject("app").getAsJsonObject("update");
    }
}
