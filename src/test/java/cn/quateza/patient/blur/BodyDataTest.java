package cn.quateza.patient.blur;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.quateza.patient.blur.ui.activity.RecordBodyDataActivity;
import cn.quateza.patient.blur.ui.activity.RecordBodyIndexActivity;
import cn.quateza.patient.blur.ui.activity.RecordEditIndexActivity;
import cn.quateza.patient.blur.ui.activity.SubmitBodyDataActivity;
import cn.quateza.patient.commonlib.common.PhotoTool;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.DensityUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

/**
 * J22, J23 and J24: body data recorded through the app's own screens, from its start, against the
 * backend on 127.0.0.1, and the trend chart that shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class BodyDataTest {

    private static JsonArray stored(AppHost host) {
        return host.backend.store().data().getAsJsonObject("blur").getAsJsonArray("bodyRecords");
    }

    private static ActionDomain recordAction(AppHost host) {
        return RelComm.getLinkDomian(DataComm.getUserDomain(host.app).actions, "sport.user.body.record.indicator");
    }

    /**
     * J22: with no measurement the trend screen (as the profile opens it) offers its record link; a
     * weight recorded from there (list, weight form) comes back in the trend as that indicator's chart.
     */
    @Test
    public void recordedWeight_showsInTheTrend() throws Exception {
        try (AppHost host = BlurHost.launched()) {
            RecordBodyIndexActivity trend = BlurHost.open(host, ARouter.getInstance().build("/blur/bodylist").greenChannel(),
                    RecordBodyIndexActivity.class);
            host.waitFor("the empty trend", () -> trend.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);

            trend.findViewById(R.id.tv_record).performClick();
            host.follow(RecordBodyDataActivity.class).findViewById(R.id.ll_weight_record).performClick();
            SubmitBodyDataActivity form = host.follow(SubmitBodyDataActivity.class);
            ((EditText) form.findViewById(R.id.et_weight_input)).setText("72.5");
            form.findViewById(R.id.button_submit_record).performClick();
            host.waitFor("the form to close", form::isFinishing);

            RecyclerView charts = trend.findViewById(R.id.recycler_view);
            host.waitFor("the weight's chart", () -> charts.getAdapter().getItemCount() == 1);
            View chart = BlurHost.laidOut(trend.getWindow().getDecorView(), R.id.recycler_view).getChildAt(0);
            assertEquals("体重", BlurHost.text(chart, R.id.tv_kind));
            assertEquals("最近一次 72.5kg", BlurHost.text(chart, R.id.tv_desc));
            assertEquals(1, stored(host).size());
        }
    }

    /**
     * J23: the blood-pressure form refuses an empty systolic value with its own message and sends
     * nothing; filled in, with the after-medicine switch on and a photo from the camera (cropped; the
     * host plays both), both values, the time, the flag and the picture's address are stored, the
     * picture readable there, and the form closes.
     */
    @Test
    public void bloodPressure_emptyValueRefused_thenStored() throws Exception {
        try (AppHost host = BlurHost.launched()) {
            RecordBodyDataActivity list = BlurHost.open(host, ARouter.getInstance().build("/blur/record_body_data/list")
                    .withSerializable("EXTRA_ACTIONDOMAIN", recordAction(host)), RecordBodyDataActivity.class);
            list.findViewById(R.id.ll_blood_press_record).performClick();
            SubmitBodyDataActivity form = host.follow(SubmitBodyDataActivity.class);
            assertEquals(View.VISIBLE, form.findViewById(R.id.ll_blood_shousuo).getVisibility());
            ((EditText) form.findViewById(R.id.et_weight_input)).setText("85");
            form.findViewById(R.id.button_submit_record).performClick();
            host.step();
            assertEquals("血压-收缩压值在10到240之间", AppHost.lastToast());
            assertEquals(0, stored(host).size());

            ((EditText) form.findViewById(R.id.et_shousuo_input)).setText("132");
            ((CompoundButton) form.findViewById(R.id.switch_button)).setChecked(true);
            shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
            form.findViewById(R.id.iv_btn_img_add).performClick();
            host.step();
            ShadowDialog.getLatestDialog().findViewById(R.id.common_photo_camera).performClick();
            ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
            Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            shot.eraseColor(0xFF2E7D32);
            try (OutputStream out = new FileOutputStream(PhotoTool.mAvatarFile)) {
                shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            byte[] photo = Files.readAllBytes(PhotoTool.mAvatarFile.toPath());
            shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
            ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
            Files.write(Paths.get(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), photo);
            shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
            // The button takes one click a second (wall clock), as a person taps again.
            Thread.sleep(OnNoDoubleClickListener.MIN_CLICK_DELAY_TIME + 100);
            form.findViewById(R.id.button_submit_record).performClick();
            host.waitFor("the form to close", form::isFinishing);

            assertEquals("上传成功", AppHost.lastToast());
            JsonObject record = stored(host).get(0).getAsJsonObject();
            assertEquals(85, record.get("diastolicBloodPressure").getAsInt());
            assertEquals(132, record.get("systolicBloodPressure").getAsInt());
            assertEquals("1", record.get("afterMedicine").getAsString());
            assertTrue(!record.has("weight"));
            assertTrue(Math.abs(System.currentTimeMillis() - record.get("measureTime").getAsLong()) < 120000);
            try (InputStream in = new URL(record.get("pictureUrl").getAsString()).openStream()) {
                assertArrayEquals(photo, in.readAllBytes());
            }
        }
    }

    /**
     * J23: a weight of a lone decimal point gets the weight's range message; a right weight then
     * keeps the submit button off until the record is stored, so a second tap sends no second one.
     */
    @Test
    public void weight_loneDecimalPointRefused_buttonOffWhileSending() throws Exception {
        try (AppHost host = BlurHost.launched()) {
            RecordBodyDataActivity list = BlurHost.open(host, ARouter.getInstance().build("/blur/record_body_data/list")
                    .withSerializable("EXTRA_ACTIONDOMAIN", recordAction(host)), RecordBodyDataActivity.class);
            list.findViewById(R.id.ll_weight_record).performClick();
            SubmitBodyDataActivity form = host.follow(SubmitBodyDataActivity.class);
            View submit = form.findViewById(R.id.button_submit_record);
            ((EditText) form.findViewById(R.id.et_weight_input)).setText(".");
            submit.performClick();
            host.step();
            assertEquals("体重值在10到200之间", AppHost.lastToast());

            ((EditText) form.findViewById(R.id.et_weight_input)).setText("72.5");
            Thread.sleep(OnNoDoubleClickListener.MIN_CLICK_DELAY_TIME + 100);
            submit.performClick();
            assertFalse(submit.isEnabled());
            host.waitFor("the form to close", form::isFinishing);
            assertEquals(1, stored(host).size());
        }
    }

    /**
     * J24: the several-indicator entry takes its weight from the ruler, dragged from 55 kg by 55
     * ticks of 0.1 kg, and stores it with the filled fields; empty fields stay unset.
     */
    @Test
    public void severalIndicators_weightFromTheRuler() throws Exception {
        try (AppHost host = BlurHost.launched()) {
            RecordEditIndexActivity entry = BlurHost.open(host, ARouter.getInstance().build("/blur/indicator")
                    .withSerializable("EXTRA_ACTIONDOMAIN", recordAction(host)), RecordEditIndexActivity.class);
            View ruler = entry.findViewById(R.id.dv_weight);
            int tick = DensityUtils.dp2px(entry, 10.0F);
            long t = SystemClock.uptimeMillis();
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 500 - 30 * tick, 10, 0));
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 500 - 55 * tick, 10, 0));
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 500 - 55 * tick, 10, 0));
            assertEquals("60.5kg", BlurHost.text(entry.getWindow().getDecorView(), R.id.tv_weight));

            ((EditText) entry.findViewById(R.id.et_sugar)).setText("5.6");
            entry.findViewById(R.id.et_complete).performClick();
            host.waitFor("the entry to close", entry::isFinishing);

            JsonObject record = stored(host).get(0).getAsJsonObject();
            assertEquals("60.5", record.get("weight").getAsBigDecimal().toPlainString());
            assertEquals("5.6", record.get("bloodSugar").getAsBigDecimal().toPlainString());
            assertTrue(!record.has("bloodLipids"));
        }
    }
}
