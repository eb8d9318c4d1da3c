package com.torsavel.postop.paitent.android.ui.acitivty.home;

import static com.torsavel.postop.paitent.android.ui.acitivty.home.HomeSteps.PATIENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.PhotoTool;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class TaskFeedbackTest {

    /**
     * J51: a task of the plan card fed back: sent empty, the screen asks for a photo or a word;
     * with a photo from the camera, a comment and the day it was done, the server keeps all three
     * and the task shows as submitted.
     */
    @Test
    public void taskFeedback_withCommentDateAndPhoto() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            MainTabActivity main = HomeSteps.start(host);
            main.findViewById(R.id.rb_healthy_plan).performClick();
            host.waitFor("the first card", () -> HomeSteps.card(main, "李明") != null);
            ListView tasks = (ListView) PlanProgressTest.findList(HomeSteps.card(main, "李明"));
            host.waitFor("the card's tasks", () -> PlanProgressTest.row(tasks, "膝关节X线") != null);
            PlanProgressTest.row(tasks, "膝关节X线").performClick();
            CheckDetailActivtiy detail = host.follow(CheckDetailActivtiy.class);
            host.waitFor("the task", () -> HomeSteps.shows(detail.getWindow().getDecorView(), "上传检查/检验"));

            detail.findViewById(R.id.btn_send_message).performClick();
            assertEquals("请选择图片或说点什么", AppHost.lastToast());

            GridView photos = detail.findViewById(R.id.gv_gridView);
            photos.getAdapter().getView(0, null, photos).performClick();
            HomeSteps.tapInDialog(HomeSteps.dialogWith("拍照"), "拍照");
            ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
            Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            shot.eraseColor(0xFF2E7D32);
            try (OutputStream out = new FileOutputStream(PhotoTool.mAvatarFile)) {
                shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
            ((EditText) detail.findViewById(R.id.et_message)).setText("X线片已拍");
            detail.findViewById(R.id.btn_send_message).performClick();

            host.waitFor("the thanks", () -> HomeSteps.dialogWith("感谢您的反馈") != null);
            JsonObject record = HomeSteps.record(host, 5003);
            assertEquals("X线片已拍", record.get("comment").getAsString());
            assertEquals(1, record.getAsJsonArray("pictures").size());
            assertEquals(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                    record.get("exactDate").getAsLong());
            host.waitFor("the task submitted", () -> HomeSteps.shows(detail.getWindow().getDecorView(), "已提交"));
            assertTrue(HomeSteps.shows(detail.getWindow().getDecorView(), "1/9"));
            assertTrue(main.homeFragment.needRefreshHttp);
        }
    }
}
