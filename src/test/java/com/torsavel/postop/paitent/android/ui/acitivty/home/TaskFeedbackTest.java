package com.torsavel.postop.paitent.android.ui.acitivty.home;

import static com.torsavel.postop.paitent.android.ui.acitivty.home.HomeSteps.PATIENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.PhotoTool;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.ui.acitivty.home.fragment.HealthyHomeFragment;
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

    /**
     * J51: an examination task opened from the to-do list shows its name and today as the day it
     * was done; a row of the feedback list (the plan card's feedback) opens the same page, ready
     * to send.
     */
    @Test
    public void examinationTask_fromToDoListAndFeedbackList() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            MainTabActivity main = HomeSteps.start(host);
            HomeSteps.page(main, HealthyHomeFragment.class).getView().findViewById(R.id.tv_dw_more).performClick();
            UnfilledFollowUpListActivity todo = host.follow(UnfilledFollowUpListActivity.class);
            ListView list = (ListView) PlanProgressTest.findList(todo.getWindow().getDecorView());
            host.waitFor("the examination task", () -> PlanProgressTest.row(list, "膝关节X线") != null);
            PlanProgressTest.row(list, "膝关节X线").performClick();
            FupTaskDetailActivity task = host.follow(FupTaskDetailActivity.class);
            host.waitFor("the task", () -> HomeSteps.shows(task.getWindow().getDecorView(), "膝关节X线"));
            assertTrue(HomeSteps.shows(task.getWindow().getDecorView(), "上传检查/检验"));
            assertTrue(HomeSteps.shows(task.getWindow().getDecorView(), TimerTool.getStandardYMD(TimerTool.getCurrentTime())));
            HomeSteps.back(host, task);
            HomeSteps.back(host, todo);

            main.findViewById(R.id.rb_healthy_plan).performClick();
            host.waitFor("the first card", () -> HomeSteps.card(main, "李明") != null);
            HomeSteps.card(main, "李明").findViewById(R.id.iv_feedback).performClick();
            HomeFeedBackActivity items = host.follow(HomeFeedBackActivity.class);
            ViewGroup rows = items.findViewById(R.id.ll_item);
            host.waitFor("the feedback items", () -> rows.getChildCount() == 3);
            rows.getChildAt(0).findViewById(R.id.ll_check).performClick();
            ((ViewGroup) rows.getChildAt(0).findViewById(R.id.ll_check_items)).getChildAt(0)
                    .findViewById(R.id.ll_check_item).performClick();
            FupTaskDetailActivity item = host.follow(FupTaskDetailActivity.class);
            assertTrue(HomeSteps.shows(item.getWindow().getDecorView(), "血常规"));
            assertEquals(View.VISIBLE, item.findViewById(R.id.btn_send_message).getVisibility());
        }
    }
}
