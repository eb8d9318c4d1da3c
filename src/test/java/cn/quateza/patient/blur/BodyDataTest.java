package cn.quateza.patient.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.quateza.patient.blur.ui.activity.RecordBodyDataActivity;
import cn.quateza.patient.blur.ui.activity.RecordBodyIndexActivity;
import cn.quateza.patient.blur.ui.activity.RecordEditIndexActivity;
import cn.quateza.patient.blur.ui.activity.SubmitBodyDataActivity;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.DensityUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
     * nothing; filled in, with the after-medicine switch on, both values, the time and the flag are
     * stored and the form closes.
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
