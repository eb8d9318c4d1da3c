package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.quateza.bleservice.BleHost;
import cn.quateza.bleservice.DeviceInfo;
import cn.quateza.bleservice.HeartRateStrap;
import cn.quateza.bleservice.data.BLEDeviceDomain;
import cn.quateza.bleservice.data.dao.BLEDBDAO;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.service.interf.AirPlayService;
import cn.quateza.patient.sport.ble.BLEController;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.DoctorDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.qr.PWebSocketClient;
import com.torsavel.postop.paitent.android.ui.acitivty.qr.QRActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private static final String STRAP = "C4:7C:8D:6A:12:07";

    /** The big-screen client is one per process: start it afresh. */
    @Before
    public void freshBigScreenClient() throws Exception {
        Field instance = PWebSocketClient.class.getDeclaredField("instanse");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * J67: the gym's big screen: its code scanned (the camera plays a preview frame holding it)
     * binds the screen; the strap's heart rate then streams over the WebSocket and the screen
     * shows it; logging out of the big screen (/app/airplay) unbinds it.
     */
    @Test
    public void bigScreenShowsTheStrapsHeartRate() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            BleHost.start(host.app);
            HeartRateStrap strap = pairedStrap(host);
            QRActivity qr = scanner(host);
            String code = host.backend.baseUrl() + "/HRMBigScreen/GYM01";
            show(host, qr, code);
            host.waitFor("the big screen bound", () -> page(host, "GYM01").contains("演示用户"));
            assertTrue(qr.isFinishing());

            host.waitFor("the status check answered", () -> page(host, "GYM01").contains("<p id=\"statusChecks\">1</p>"));
            strap.beat(72);
            host.waitFor("72 on the big screen", () -> page(host, "GYM01").contains("<li>72</li>"));
            strap.beat(96);
            host.waitFor("96 on the big screen", () -> page(host, "GYM01").contains("<li>96</li>"));

            ((AirPlayService) ARouter.getInstance().build("/app/airplay").navigation()).disConnect();
            host.waitFor("the big screen unbound", () -> page(host, "GYM01").contains("未连接"));
        }
    }

    /**
     * J67: the big-screen client was made while another account was logged in; the screen scanned
     * after this login is bound to the account now logged in.
     */
    @Test
    public void bigScreenIsBoundToTheAccountNowLoggedIn() throws Exception {
        try (AppHost first = AppHost.loggedIn("13800000001")) {
            PWebSocketClient.getInstance();
        }
        try (AppHost host = AppHost.start()) {
            host.launch();
            host.login("13800000002");
            QRActivity qr = scanner(host);
            show(host, qr, host.backend.baseUrl() + "/HRMBigScreen/GYM01");
            host.waitFor("the big screen bound", () -> !page(host, "GYM01").contains("未连接"));
            assertTrue(page(host, "GYM01").contains("张三"));
        }
    }

    /** J67: a doctor's card (the link the doctor's QR code holds) opens that doctor. */
    @Test
    public void doctorsCardOpensTheDoctor() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            QRActivity qr = scanner(host);
            show(host, qr, host.backend.baseUrl() + "/m/doctor/card/2003.do");
            DoctorDetailActivity doctor = host.follow(DoctorDetailActivity.class);
            host.waitFor("the doctor's page", () -> "赵强".equals(MeTabTest.text(doctor.getWindow().getDecorView(), R.id.tv_name)));
            assertEquals(host.backend.baseUrl() + "/m/doctor/card/2003.do", doctor.getIntent().getStringExtra("extra_doctor_url"));
        }
    }

    /**
     * A big-screen code of a screen the gym has not got: the scanner closes, nothing is bound and
     * no heart rate is sent (the answer shows only while the scanner is still open).
     */
    @Test
    public void unknownBigScreenIsNotBound() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            BleHost.start(host.app);
            HeartRateStrap strap = pairedStrap(host);
            QRActivity qr = scanner(host);
            show(host, qr, host.backend.baseUrl() + "/HRMBigScreen/GYM99");
            for (int i = 0; i < 10; i++) {
                host.step();
            }
            strap.beat(72);
            for (int i = 0; i < 10; i++) {
                host.step();
            }
            assertTrue(page(host, "GYM01").contains("未连接"));
            assertTrue(!page(host, "GYM01").contains("<li>"));
        }
    }

    /** A strap paired before (saved as the device screen saves it), reconnected and linked. */
    private static HeartRateStrap pairedStrap(AppHost host) {
        DataComm.setBLEDeviceNames(java.util.Collections.singletonList("HRM"));
        HeartRateStrap strap = new HeartRateStrap(STRAP, "HRM-Pro 7", 80);
        DeviceInfo saved = new DeviceInfo("HRM-Pro 7", STRAP, "HEART_RATE");
        BLEDBDAO.getInstance(host.app).updataConnectedDevice(saved);
        BLEController.getInstance().saveConnectedDeviceInfo(new BLEDeviceDomain(saved, "1001", ""));
        BLEController.getInstance().startConnectLastDevice();
        ProfileEditTest.idle();
        strap.advertise(-60);
        strap.linkUp();
        ProfileEditTest.idle();
        return strap;
    }

    /** The scanner, reached as the app reaches it: my doctors, find a doctor, scan. */
    private static QRActivity scanner(AppHost host) {
        MyDoctorActivity mine = DoctorsTest.myDoctors(host);
        mine.findViewById(R.id.tv_right).performClick();
        host.follow(AddDoctorActivity.class).findViewById(R.id.tv_zxing).performClick();
        ProfileEditTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "扫一扫");
        QRActivity qr = host.follow(QRActivity.class);
        // the host hands the preview its surface
        SurfaceView preview = qr.findViewById(R.id.qr_preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return qr;
    }

    /**
     * The camera's preview frames (NV21) show this text as a QR code in the middle until it is
     * read. The code turns a quarter from one frame to the next: the decoder misses a few codes
     * held at one turn only.
     */
    private static void show(AppHost host, QRActivity qr, String text) throws Exception {
        Camera camera = qr.getCameraManager().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = 180;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int turns = 0; !qr.isFinishing(); turns++) {
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
            Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    int codeX = x;
                    int codeY = y;
                    for (int turn = 0; turn < turns % 4; turn++) {
                        int before = codeX;
                        codeX = side - 1 - codeY;
                        codeY = before;
                    }
                    if (code.get(codeX, codeY)) {
                        frame[(top + y) * size.width + left + x] = 0;
                    }
                }
            }
            shadowOf(camera).invokePreviewCallback(frame);
            long end = System.currentTimeMillis() + 2000;
            host.waitFor("the code read", () -> qr.isFinishing() || System.currentTimeMillis() > end);
            if (turns == 8) {
                throw new AssertionError("the code was not read");
            }
        }
    }

    /** The big screen's page on the backend. */
    private static String page(AppHost host, String screen) {
        try (InputStream in = new URL(host.backend.baseUrl() + "/HRMBigScreen/" + screen).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
