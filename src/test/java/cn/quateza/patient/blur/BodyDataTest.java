package cn.quateza.patient.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import cn.quateza.patient.blur.ui.activity.RecordBodyDataActivity;
import cn.quateza.patient.blur.ui.activity.RecordBodyIndexActivity;
import cn.quateza.patient.blur.ui.activity.RecordEditIndexActivity;
import cn.quateza.patient.blur.ui.activity.SubmitBodyDataActivity;
import cn.quateza.patient.commonlib.Loopback;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.app.ModuleTestApplication;
import cn.quateza.patient.resource.interf.OnNoDoubleClickListener;
import cn.quateza.patient.resource.utils.DensityUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J22, J23 and J24: body data recorded through the app's own screens against the backend on 127.0.0.1,
 * and the trend chart that shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class BodyDataTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = BlurHost.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private JsonArray stored() {
        return backend.store().data().getAsJsonObject("blur").getAsJsonArray("bodyRecords");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * J22: with no measurement the trend screen offers its record link; a weight recorded from
     * there (list, weight form) comes back in the trend as the chart of that indicator.
     */
    @Test
    public void recordedWeight_showsInTheTrend() throws Exception {
        ARouter.getInstance().build("/blur/bodylist").withInt("EXTRA_FLAG", 1).navigation(RuntimeEnvironment.getApplication());
        RecordBodyIndexActivity trend = BlurHost.next(RecordBodyIndexActivity.class);
        View record = trend.findViewById(R.id.tv_record);
        Loopback.until(() -> trend.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);

        record.performClick();
        RecordBodyDataActivity list = BlurHost.next(RecordBodyDataActivity.class);
        list.findViewById(R.id.ll_weight_record).performClick();
        SubmitBodyDataActivity form = BlurHost.next(SubmitBodyDataActivity.class);
        ((EditText) form.findViewById(R.id.et_weight_input)).setText("72.5");
        form.findViewById(R.id.button_submit_record).performClick();
        Loopback.until(form::isFinishing);

        RecyclerView charts = trend.findViewById(R.id.recycler_view);
        Loopback.until(() -> charts.getAdapter().getItemCount() == 1);
        charts.measure(0, 0);
        charts.layout(0, 0, 1080, 1920);
        View chart = charts.getChildAt(0);
        assertEquals("体重", text(chart, R.id.tv_kind));
        assertEquals("最近一次 72.5kg", text(chart, R.id.tv_desc));
        assertEquals(View.VISIBLE, trend.findViewById(R.id.tv_recordTop).getVisibility());
        assertEquals(1, stored().size());
    }

    /**
     * J23: the blood-pressure form refuses an empty systolic value with its own message and sends
     * nothing; filled in, with the after-medicine switch on, both values, the time and the flag are
     * stored and the form closes.
     */
    @Test
    public void bloodPressure_emptyValueRefused_thenStored() throws Exception {
        ARouter.getInstance().build("/blur/record_body_data/list")
                .withSerializable("EXTRA_ACTIONDOMAIN", RelComm.getLinkDomian(DataComm.getUserDomain(RuntimeEnvironment.getApplication()).actions, "sport.user.body.record.indicator"))
                .navigation(RuntimeEnvironment.getApplication());
        RecordBodyDataActivity list = BlurHost.next(RecordBodyDataActivity.class);
        list.findViewById(R.id.ll_blood_press_record).performClick();
        SubmitBodyDataActivity form = BlurHost.next(SubmitBodyDataActivity.class);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_blood_shousuo).getVisibility());
        ((EditText) form.findViewById(R.id.et_weight_input)).setText("85");
        form.findViewById(R.id.button_submit_record).performClick();
        Loopback.until(() -> true);
        assertEquals("血压-收缩压值在10到240之间", BlurHost.lastToast());
        assertEquals(0, stored().size());

        ((EditText) form.findViewById(R.id.et_shousuo_input)).setText("132");
        ((CompoundButton) form.findViewById(R.id.switch_button)).setChecked(true);
        // The button takes one click a second (wall clock), as a person taps again.
        Thread.sleep(OnNoDoubleClickListener.MIN_CLICK_DELAY_TIME + 100);
        form.findViewById(R.id.button_submit_record).performClick();
        Loopback.until(form::isFinishing);

        assertEquals("上传成功", BlurHost.lastToast());
        JsonObject record = stored().get(0).getAsJsonObject();
        assertEquals(85, record.get("diastolicBloodPressure").getAsInt());
        assertEquals(132, record.get("systolicBloodPressure").getAsInt());
        assertEquals("1", record.get("afterMedicine").getAsString());
        assertTrue(!record.has("weight"));
        assertTrue(Math.abs(System.currentTimeMillis() - record.get("measureTime").getAsLong()) < 120000);
    }

    /**
     * J24: the several-indicator entry takes its weight from the ruler, dragged from 55 kg by 55
     * ticks of 0.1 kg, and stores it with the filled fields; empty fields stay unset.
     */
    @Test
    public void severalIndicators_weightFromTheRuler() throws Exception {
        ARouter.getInstance().build("/blur/indicator")
                .withSerializable("EXTRA_ACTIONDOMAIN", RelComm.getLinkDomian(DataComm.getUserDomain(RuntimeEnvironment.getApplication()).actions, "sport.user.body.record.indicator"))
                .navigation(RuntimeEnvironment.getApplication());
        RecordEditIndexActivity entry = BlurHost.next(RecordEditIndexActivity.class);
        View ruler = entry.findViewById(R.id.dv_weight);
        int tick = DensityUtils.dp2px(entry, 10.0F);
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 500 - 30 * tick, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 500 - 55 * tick, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 500 - 55 * tick, 10, 0));
        assertEquals("60.5kg", text(entry.getWindow().getDecorView(), R.id.tv_weight));

        ((EditText) entry.findViewById(R.id.et_sugar)).setText("5.6");
        entry.findViewById(R.id.et_complete).performClick();
        Loopback.until(entry::isFinishing);

        JsonObject record = stored().get(0).getAsJsonObject();
        assertEquals("60.5", record.get("weight").getAsBigDecimal().toPlainString());
        assertEquals("5.6", record.get("bloodSugar").getAsBigDecimal().toPlainString());
        assertTrue(!record.has("bloodLipids"));
    }
}
