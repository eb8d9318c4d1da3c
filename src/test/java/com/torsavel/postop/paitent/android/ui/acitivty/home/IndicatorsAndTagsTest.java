package com.torsavel.postop.paitent.android.ui.acitivty.home;

import static com.torsavel.postop.paitent.android.ui.acitivty.home.HomeSteps.PATIENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.home.fragment.HealthyHomeFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class IndicatorsAndTagsTest {

    /**
     * J53: the notice of the health tab offers the topics for the assistant, and the ones picked
     * are kept for the patient; the to-do list opens the indicators task, which refuses to send
     * with a value missing and sends the values filled in.
     */
    @Test
    public void tagsPicked_indicatorsFilledIn() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            MainTabActivity main = HomeSteps.start(host);
            View feed = HomeSteps.page(main, HealthyHomeFragment.class).getView();
            ViewPager notices = ((com.torsavel.postop.paitent.android.ui.widgets.banner.SimpleTipsBanner) feed.findViewById(R.id.tips)).getViewPager();
            host.waitFor("the notice", () -> child(notices, "选一选您关心的康复话题") != null);
            HomeSteps.click(child(notices, "选一选您关心的康复话题"), "选一选您关心的康复话题");
            PatientSelectTagActivity tags = host.follow(PatientSelectTagActivity.class);
            host.waitFor("the topics", () -> HomeSteps.shows(tags.getWindow().getDecorView(), "饮食营养"));
            for (CheckBox box : boxes(tags.getWindow().getDecorView(), new ArrayList<>())) {
                if ("膝关节".contentEquals(box.getText()) || "饮食营养".contentEquals(box.getText())) {
                    box.setChecked(true);
                }
            }
            tags.findViewById(R.id.btn_ok).performClick();
            host.waitFor("the topics kept", tags::isFinishing);
            JsonArray picked = HomeSteps.home(host).getAsJsonObject("userTags").getAsJsonArray("1001");
            assertEquals("[\"1\",\"4\"]", picked.toString());

            FilloutFollowUpIndicatorAvtivity form = indicatorsForm(host, feed.findViewById(R.id.tv_dw_more));
            ViewGroup fields = form.findViewById(R.id.ll_indicator_list_layout);

            form.findViewById(R.id.bt_send).performClick();
            assertNotNull(HomeSteps.dialogWith("请填写完成后再发送"));
            assertNull(HomeSteps.record(host, 5006));
            String[] values = {"128", "82", "5.6"};
            for (int i = 0; i < 3; i++) {
                ((EditText) fields.getChildAt(i).findViewById(R.id.et_data)).setText(values[i]);
            }
            form.findViewById(R.id.bt_send).performClick();
            host.waitFor("the indicators kept", () -> HomeSteps.record(host, 5006) != null);
            assertEquals("128mmHg", HomeSteps.record(host, 5006).getAsJsonArray("items").get(0).getAsJsonObject().get("answer").getAsString());
        }
    }

    /** The blood-pressure and sugar indicators task, opened from the to-do list's "more", with its three fields. */
    private static FilloutFollowUpIndicatorAvtivity indicatorsForm(AppHost host, View more) {
        more.performClick();
        UnfilledFollowUpListActivity todo = host.follow(UnfilledFollowUpListActivity.class);
        ListView list = (ListView) PlanProgressTest.findList(todo.getWindow().getDecorView());
        host.waitFor("the indicators task", () -> PlanProgressTest.row(list, "血压血糖") != null);
        PlanProgressTest.row(list, "血压血糖").performClick();
        FilloutFollowUpIndicatorAvtivity form = host.follow(FilloutFollowUpIndicatorAvtivity.class);
        ViewGroup fields = form.findViewById(R.id.ll_indicator_list_layout);
        host.waitFor("the indicators", () -> fields.getChildCount() == 3);
        return form;
    }

    /**
     * J53: the topics picked before come up checked and stay picked: one more checked, the patient
     * confirms, and the server keeps the earlier topic with the new one.
     */
    @Test
    public void topicsPickedBefore_keptWithTheNewOne() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            JsonArray before = new JsonArray();
            before.add("1");
            JsonObject userTags = new JsonObject();
            userTags.add("1001", before);
            synchronized (host.backend.store()) {
                HomeSteps.home(host).add("userTags", userTags);
            }
            MainTabActivity main = HomeSteps.start(host);
            ViewPager notices = ((com.torsavel.postop.paitent.android.ui.widgets.banner.SimpleTipsBanner) HomeSteps
                    .page(main, HealthyHomeFragment.class).getView().findViewById(R.id.tips)).getViewPager();
            host.waitFor("the notice", () -> child(notices, "选一选您关心的康复话题") != null);
            HomeSteps.click(child(notices, "选一选您关心的康复话题"), "选一选您关心的康复话题");
            PatientSelectTagActivity tags = host.follow(PatientSelectTagActivity.class);
            host.waitFor("the topics", () -> HomeSteps.shows(tags.getWindow().getDecorView(), "饮食营养"));
            for (CheckBox box : boxes(tags.getWindow().getDecorView(), new ArrayList<>())) {
                if ("膝关节".contentEquals(box.getText())) {
                    assertTrue(box.isChecked());
                }
                if ("饮食营养".contentEquals(box.getText())) {
                    box.setChecked(true);
                }
            }
            tags.findViewById(R.id.btn_ok).performClick();
            host.waitFor("the topics kept", tags::isFinishing);
            assertEquals("[\"1\",\"4\"]", HomeSteps.home(host).getAsJsonObject("userTags").getAsJsonArray("1001").toString());
        }
    }

    /**
     * J53: indicators the server refuses (a value mistyped) are not taken as sent: its message
     * shows and the form stays open to send again.
     */
    @Test
    public void indicatorsRefused_messageShown() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            FilloutFollowUpIndicatorAvtivity form = indicatorsForm(host,
                    HomeSteps.page(HomeSteps.start(host), HealthyHomeFragment.class).getView().findViewById(R.id.tv_dw_more));
            ViewGroup fields = form.findViewById(R.id.ll_indicator_list_layout);
            String[] values = {"128", "82", "5.6."};
            for (int i = 0; i < 3; i++) {
                ((EditText) fields.getChildAt(i).findViewById(R.id.et_data)).setText(values[i]);
            }
            form.findViewById(R.id.bt_send).performClick();
            host.waitFor("the server's answer", () -> "空腹血糖应为数字".equals(AppHost.lastToast()));
            assertNull(HomeSteps.record(host, 5006));
            assertFalse(form.isFinishing());
        }
    }

    private static View child(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (HomeSteps.shows(group.getChildAt(i), text)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    private static List<CheckBox> boxes(View root, List<CheckBox> out) {
        if (root instanceof CheckBox) {
            out.add((CheckBox) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                boxes(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }
}
