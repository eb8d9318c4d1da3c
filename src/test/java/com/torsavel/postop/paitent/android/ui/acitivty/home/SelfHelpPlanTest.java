package com.torsavel.postop.paitent.android.ui.acitivty.home;

import static com.torsavel.postop.paitent.android.ui.acitivty.home.HomeSteps.PATIENT;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.widgets.wheelview.WheelView;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SelfHelpPlanTest {

    /**
     * J49: from the plan card still waiting for its doctor, a self-help plan: the diagnosis and the
     * operation found by a word, the operation date picked a year back, published; the server
     * keeps the new plan with what was picked, each of its tasks under its own id.
     */
    @Test
    public void selfHelpPlan_searchedPickedPublished() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            MainTabActivity main = HomeSteps.start(host);
            main.findViewById(R.id.rb_healthy_plan).performClick();
            host.waitFor("the first card", () -> HomeSteps.card(main, "李明") != null);
            HomeSteps.card(main, "李明").findViewById(R.id.iv_health_right).performClick();
            host.waitFor("the card waiting", () -> HomeSteps.card(main, "重发申请") != null);
            HomeSteps.card(main, "重发申请").findViewById(R.id.tv_get_recovery_plan).performClick();
            GetRecoveryPlanActivity plan = host.follow(GetRecoveryPlanActivity.class);

            pick(host, plan, R.id.ll_diagnose, "膝", "膝关节骨性关节炎");
            pick(host, plan, R.id.ll_treatment, "置换", "全膝关节置换术");
            plan.findViewById(R.id.ll_date).performClick();
            Dialog dates = ShadowDialog.getLatestDialog();
            WheelView years = dates.findViewById(R.id.dialog_wheelView_first);
            years.setCurrentItem(years.getCurrentItem() - 1);
            dates.findViewById(R.id.btn_sure).performClick();
            String date = ((TextView) plan.findViewById(R.id.tv_date)).getText().toString();
            assertEquals(LocalDate.now().minusYears(1).toString(), date);

            plan.findViewById(R.id.tv_right).performClick();
            host.waitFor("the plan published", () -> plan.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());
            JsonObject published = null;
            for (JsonElement e : HomeSteps.cases(host)) {
                if (e.getAsJsonObject().get("teamId").getAsLong() == 999) {
                    published = e.getAsJsonObject();
                }
            }
            assertEquals("膝关节骨性关节炎", published.get("firstDiagnosis").getAsString());
            assertEquals("全膝关节置换术", published.get("operationNames").getAsString());
            assertEquals(date, published.get("operationDate").getAsString());
            Set<Long> ids = new HashSet<>();
            for (JsonElement t : published.getAsJsonArray("tasks")) {
                ids.add(t.getAsJsonObject().get("taskId").getAsLong());
            }
            assertEquals(published.getAsJsonArray("tasks").size(), ids.size());
        }
    }

    /** Opens the search from a row of the plan screen, types the word, picks the name, returns it. */
    private static void pick(AppHost host, GetRecoveryPlanActivity plan, int row, String word, String name) {
        plan.findViewById(row).performClick();
        GetRecoverySearchActivity search = host.follow(GetRecoverySearchActivity.class);
        Intent asked = host.startedActivities().get(host.startedActivities().size() - 1);
        ((EditText) search.findViewById(R.id.et_search)).setText(word);
        ListView list = (ListView) findList(search.getWindow().getDecorView());
        host.waitFor("the found " + name, () -> row(list, name) >= 0);
        ListAdapter adapter = list.getAdapter();
        adapter.getView(row(list, name), null, list).performClick();
        host.waitFor("the search closed", search::isFinishing);
        shadowOf(plan).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        host.step();
    }

    private static int row(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (HomeSteps.shows(adapter.getView(i, null, list), name)) {
                return i;
            }
        }
        return -1;
    }

    private static android.view.View findList(android.view.View root) {
        if (root instanceof ListView) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = findList(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
