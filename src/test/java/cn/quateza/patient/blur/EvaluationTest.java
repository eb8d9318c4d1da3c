package cn.quateza.patient.blur;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;
import cn.quateza.patient.blur.ui.activity.SportEvaluateActivity;
import cn.quateza.patient.blur.ui.fragment.HeartFragment;
import cn.quateza.patient.blur.ui.fragment.SportFragment;
import cn.quateza.patient.commonlib.Loopback;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.app.ModuleTestApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J25 and J31: the evaluation built from the step test (and FMS test) the backend keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class EvaluationTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = BlurHost.start();
        app = RuntimeEnvironment.getApplication();
        // A step test: resting 68, peak 110 while stepping, 85 in recovery.
        BlurHost.post(backend, "sport.step.experiment.data.upload.highLeg",
                "restingHeartRates=" + rates(68) + "&stepHeartRates=" + rates(110) + "&recoveryHeartRates=" + rates(85));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String rates(int value) {
        return "[{\"time\":0,\"value\":" + value + "},{\"time\":1000,\"value\":" + value + "}]";
    }

    /** The texts of a tag flow's tags. */
    private static List<String> tags(View flow) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) flow).getChildCount(); i++) {
            View tag = ((ViewGroup) flow).getChildAt(i);
            out.add(((TextView) (tag instanceof TextView ? tag : ((ViewGroup) tag).getChildAt(0))).getText().toString());
        }
        return out;
    }

    /**
     * J25: with the step test and an FMS test, the heart page shows the levels of the three
     * figures and the target heart rate the test set; the sport page shows the FMS conclusions.
     */
    @Test
    public void evaluation_heartAndMovementRisk() throws Exception {
        BlurHost.post(backend, "sport.mrs.update", "answers=[{\"questionId\":1,\"answerId\":12},{\"questionId\":2,\"answerId\":21}]");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment evaluate = (Fragment) ARouter.getInstance().build("/blur/evaluate").navigation(app);
        // Shown as a host pager shows its page.
        evaluate.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, evaluate).commitNow();
        Loopback.until(() -> tagsOf(evaluate, HeartFragment.class).size() == 3);

        assertEquals(List.of("安静心率良好", "心率上升较快", "心率回落较快"), tagsOf(evaluate, HeartFragment.class));
        JsonObject target = backend.store().account("1001").getAsJsonObject("targetHeartRate");
        String recommend = ((TextView) page(evaluate, HeartFragment.class).findViewById(R.id.tv_recommend)).getText().toString();
        assertEquals("运动推荐" + target.get("lower") + "-" + target.get("upper") + "次/分", recommend);

        evaluate.getView().findViewById(R.id.rb_sport).performClick();
        Loopback.until(() -> tagsOf(evaluate, SportFragment.class).size() == 2);
        assertEquals(List.of("动作基本完成，注意代偿", "动作标准，可以正常运动"), tagsOf(evaluate, SportFragment.class));
    }

    private static View page(Fragment evaluate, Class<? extends Fragment> type) {
        for (Fragment page : evaluate.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page.getView();
            }
        }
        return null;
    }

    /** The tags of a page's evaluation flow, none while the page is not there. */
    private static List<String> tagsOf(Fragment evaluate, Class<? extends Fragment> type) {
        View page = page(evaluate, type);
        View flow = page == null ? null : page.findViewById(R.id.dataFlowLayout);
        return flow == null ? new ArrayList<>() : tags(flow);
    }

    /**
     * J31: the sport evaluation of the plan's action, with the step test but no FMS test, shows the
     * heart levels and the plan; the radar stays hidden.
     */
    @Test
    public void sportEvaluation_withoutMovementRisk() throws Exception {
        Intent open = new Intent(app, SportEvaluateActivity.class);
        open.putExtra("EXTRA_ACTIONDOMAIN", DataComm.getActionFromRoot(app, "sport.personal.plan"));
        SportEvaluateActivity screen = Robolectric.buildActivity(SportEvaluateActivity.class, open).setup().get();
        Loopback.until(() -> ((ViewGroup) screen.findViewById(R.id.data_flow_layout)).getChildCount() == 3);

        assertEquals(List.of("安静心率良好", "心率上升较快", "心率回落较快"), tags(screen.findViewById(R.id.data_flow_layout)));
        assertEquals(View.GONE, screen.findViewById(R.id.radio).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_3).getVisibility());
    }
}
