package cn.quateza.patient.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import backend.Backend;
import cn.quateza.patient.blur.ui.activity.BrogActivity;
import cn.quateza.patient.blur.ui.activity.SportRecordActivity;
import cn.quateza.patient.commonlib.Loopback;
import cn.quateza.patient.daomodule.data.SensorDataDBDAO;
import cn.quateza.patient.resource.app.ModuleTestApplication;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * J27: a finished session kept in the local sensor table (as the BLE save strategies write it) is
 * uploaded by the record screen, shown, and cleared from the phone; the Borg rating follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class SportRecordTest {

    private static final String SPORT = "sport-j27";
    private static final long BEGIN = System.currentTimeMillis() - 800_000;

    private Backend backend;
    private Application app;
    private SportRecordActivity screen;

    @Before
    public void setUp() throws Exception {
        backend = BlurHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void keep(int type, String value) {
        BaseDataDomain row = new BaseDataDomain();
        row.sportId = SPORT;
        row.userId = "1001";
        row.type = type;
        row.value = value;
        row.beginTime = BEGIN;
        SensorDataDBDAO.getInstance(app).setData(row);
    }

    /** The next activity started for a result if it is of that type (the starts before it are passed). */
    private Intent startedForResult(Class<?> type) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(screen).peekNextStartedActivityForResult()) != null) {
            if (type.getName().equals(next.intent.getComponent().getClassName())) {
                return next.intent;
            }
            shadowOf(screen).getNextStartedActivityForResult();
        }
        return null;
    }

    /**
     * The stored heart rates, time and calories go up under the session's id; the screen shows the
     * details and the heart-rate chart (no track without GPS), the sensor table is emptied and the
     * Borg screen opens with the home's scale.
     */
    @Test
    public void finishedSession_isUploadedFromTheSensorTable() throws Exception {
        List<HRDataDomain> rates = new ArrayList<>();
        for (int i = 0; i < 120; i++) {
            HRDataDomain hr = new HRDataDomain();
            hr.time = i * 1000;
            hr.value = 100 + i % 20;
            rates.add(hr);
        }
        keep(1, GsonUtil.toJson(rates));
        keep(3, "700000");
        keep(4, "88");

        ARouter.getInstance().build("/blur/sportStatisticDetails").withString("EXTRA_FLAG", SPORT)
                .withInt("EXTRA_FLAG1", 0).withString("EXTRA_FLAG2", "00:11:22:33:44:55").navigation(app);
        screen = BlurHost.next(SportRecordActivity.class);
        JsonArray records = backend.store().data().getAsJsonObject("sport").getAsJsonArray("records");
        TabLayout tabs = screen.findViewById(R.id.tl_fashionDetails);
        Intent[] borg = new Intent[1];
        Loopback.until(() -> (borg[0] = startedForResult(BrogActivity.class)) != null);

        JsonObject record = records.get(0).getAsJsonObject();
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

        assertEquals(2, tabs.getTabCount());
        assertEquals("图表", tabs.getTabAt(1).getText().toString());
        assertEquals(SensorDataDBDAO.NO_VALUE, SensorDataDBDAO.getInstance(app).getData(SPORT, 1));

        assertEquals(SportRecordActivity.REQUEST_CODE, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        assertNotNull(((BrogDegreeDomain) borg[0].getSerializableExtra("EXTRA_ACTIONDOMAIN")).title);
    }
}
