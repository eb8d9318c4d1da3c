package cn.quateza.patient.blur;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quateza.patient.blur.ui.activity.SportEvaluateActivity;
import cn.quateza.patient.blur.ui.fragment.HeartFragment;
import cn.quateza.patient.blur.ui.fragment.SportFragment;
import cn.quateza.patient.commonlib.data.DataComm;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

/**
 * J25 and J31: the evaluation built from the step test (and FMS test) the backend keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    /** The app started, with a step test: resting 68, peak 110 while stepping, 85 in recovery. */
    private static AppHost withStepTest() throws Exception {
        AppHost host = BlurHost.launched();
        BlurHost.post(host.backend, "sport.step.experiment.data.upload.highLeg",
                "restingHeartRates=" + rates(68) + "&stepHeartRates=" + rates(110) + "&recoveryHeartRates=" + rates(85));
        return host;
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
        try (AppHost host = withStepTest()) {
            BlurHost.post(host.backend, "sport.mrs.update", "answers=[{\"questionId\":1,\"answerId\":12},{\"questionId\":2,\"answerId\":21}]");
            Fragment evaluate = (Fragment) ARouter.getInstance().build("/blur/evaluate").navigation(host.current());
            // Shown as a host pager shows its page, here over the main tabs.
            evaluate.setUserVisibleHint(true);
            ((FragmentActivity) host.current()).getSupportFragmentManager().beginTransaction().add(android.R.id.content, evaluate).commitNow();
            host.waitFor("the heart evaluation", () -> tagsOf(evaluate, HeartFragment.class).size() == 3);

            assertEquals(List.of("安静心率良好", "心率上升较快", "心率回落较快"), tagsOf(evaluate, HeartFragment.class));
            JsonObject target = host.backend.store().account("1001").getAsJsonObject("targetHeartRate");
            String recommend = ((TextView) page(evaluate, HeartFragment.class).findViewById(R.id.tv_recommend)).getText().toString();
            assertEquals("运动推荐" + target.get("lower") + "-" + target.get("upper") + "次/分", recommend);

            evaluate.getView().findViewById(R.id.rb_sport).performClick();
            host.waitFor("the FMS conclusions", () -> tagsOf(evaluate, SportFragment.class).size() == 2);
            assertEquals(List.of("动作基本完成，注意代偿", "动作标准，可以正常运动"), tagsOf(evaluate, SportFragment.class));
        }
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
        try (AppHost host = withStepTest()) {
            Intent open = new Intent(host.current(), SportEvaluateActivity.class);
            open.putExtra("EXTRA_ACTIONDOMAIN", DataComm.getActionFromRoot(host.app, "sport.personal.plan"));
            host.current().startActivity(open);
            SportEvaluateActivity screen = host.follow(SportEvaluateActivity.class);
            host.waitFor("the evaluation", () -> ((ViewGroup) screen.findViewById(R.id.data_flow_layout)).getChildCount() == 3);

            assertEquals(List.of("安静心率良好", "心率上升较快", "心率回落较快"), tags(screen.findViewById(R.id.data_flow_layout)));
            assertEquals(View.GONE, screen.findViewById(R.id.radio).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_3).getVisibility());
        }
    }
}
