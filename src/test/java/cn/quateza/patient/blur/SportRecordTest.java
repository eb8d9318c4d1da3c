package cn.quateza.patient.blur;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;

import cn.quateza.patient.blur.ui.activity.BrogActivity;
import cn.quateza.patient.blur.ui.activity.SportRecordActivity;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.domain.BaseDataDomain;
import cn.quateza.patient.resource.domain.HRDataDomain;
import cn.quateza.patient.resource.utils.GsonUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quateza.patient.domainlib.blur.BrogDegreeDomain;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppHost;

/**
 * J27: a finished session kept in the local sensor table (as the BLE save strategies write it) is
 * uploaded by the record screen, shown, and cleared from the phone; the Borg rating follows.
 */
@RunWith(RobolectricTestRunner.class)
public class SportRecordTest {

    private static final String SPORT = "sport-j27";
    private static final long BEGIN = System.currentTimeMillis() - 800_000;

    private static void keep(AppHost host, int type, String value) {
        BaseDataDomain row = new BaseDataDomain();
        row.sportId = SPORT;
        row.userId = "1001";
        row.type = type;
        row.value = value;
        row.beginTime = BEGIN;
        SensorDataDBDAO.getInstance(host.app).setData(row);
    }

    /**
     * The stored heart rates, time and calories go up under the session's id; the screen shows the
     * details and the heart-rate chart (no track without GPS), the sensor table is emptied and the
     * Borg screen opens with the home's scale.
     */
    @Test
    public void finishedSession_isUploadedFromTheSensorTable() throws Exception {
        try (AppHost host = BlurHost.launched()) {
            List<HRDataDomain> rates = new ArrayList<>();
            for (int i = 0; i < 120; i++) {
                HRDataDomain hr = new HRDataDomain();
                hr.time = i * 1000;
                hr.value = 100 + i % 20;
                rates.add(hr);
            }
            keep(host, 1, GsonUtil.toJson(rates));
            keep(host, 3, "700000");
            keep(host, 4, "88");

            SportRecordActivity screen = BlurHost.open(host, ARouter.getInstance().build("/blur/sportStatisticDetails")
                    .withString("EXTRA_FLAG", SPORT).withInt("EXTRA_FLAG1", 0).withString("EXTRA_FLAG2", "00:11:22:33:44:55"),
                    SportRecordActivity.class);
            BrogActivity borg = host.follow(BrogActivity.class);

            JsonObject record = host.backend.store().data().getAsJsonObject("sport").getAsJsonArray("records").get(0).getAsJsonObject();
            assertEquals(SPORT, record.get("sportId").getAsString());
            assertEquals(BEGIN, record.get("beginTime").getAsLong());
            assertEquals(700_000, record.get("totalDuration").getAsLong());
            assertEquals(88, record.get("calories").getAsInt());
            JsonArray sent = record.getAsJsonArray("heartRates");
            assertEquals(120, sent.size());
            int i = 0;
            for (JsonElement e : sent) {
                assertEquals(rates.get(i++).value, e.getAsJsonObject().get("value").getAsInt());
            }

            TabLayout tabs = screen.findViewById(R.id.tl_fashionDetails);
            assertEquals(2, tabs.getTabCount());
            assertEquals("图表", tabs.getTabAt(1).getText().toString());
            assertEquals(SensorDataDBDAO.NO_VALUE, SensorDataDBDAO.getInstance(host.app).getData(SPORT, 1));
            assertEquals(DataComm.getHomeDomain().brogDegreeDto.title, BlurHost.text(borg.getWindow().getDecorView(), R.id.tv_title));
        }
    }

    /** J27: the Borg scale opens at its default; a tap on the labels above the bar leaves it there. */
    @Test
    public void borg_tapOnTheLabels_keepsTheDefault() {
        BrogDegreeDomain scale = new BrogDegreeDomain("有点累", 5, "精疲力竭", "非常轻松", "本次运动感觉有多累？");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrogActivity.class).putExtra("EXTRA_ACTIONDOMAIN", scale);
        BrogActivity borg = Robolectric.buildActivity(BrogActivity.class, intent).setup().visible().get();
        View bar = borg.findViewById(R.id.bs_bubble);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));

        borg.findViewById(R.id.btn_sure).performClick();

        assertEquals(5, shadowOf(borg).getResultIntent().getIntExtra("EXTRA_OBJECT", 0));
    }
}
