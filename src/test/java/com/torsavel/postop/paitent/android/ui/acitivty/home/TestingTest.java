package com.torsavel.postop.paitent.android.ui.acitivty.home;

import static com.torsavel.postop.paitent.android.ui.acitivty.home.HomeSteps.PATIENT;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class TestingTest {

    /**
     * J52: the plan card's test list opens the scale; answered question by question, it is sent
     * and the server's score of the answers comes back as the result.
     */
    @Test
    public void scaleFromTheTestList_answeredAndScored() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            MainTabActivity main = openFirstCard(host);
            HomeSteps.card(main, "李明").findViewById(R.id.iv_ceyice).performClick();
            TestingListActivity list = host.follow(TestingListActivity.class);
            ListView tests = (ListView) PlanProgressTest.findList(list.getWindow().getDecorView());
            host.waitFor("the tests", () -> tests.getAdapter() != null && tests.getAdapter().getCount() >= 2);
            tests.getAdapter().getView(0, null, tests).performClick();
            HomeTestingActivity scale = host.follow(HomeTestingActivity.class);

            answer(host, scale, "轻度疼痛");
            answer(host, scale, "需要扶手");
            answer(host, scale, "关节肿胀");
            scale.findViewById(R.id.tv_right).performClick();
            host.waitFor("the result", () -> HomeSteps.dialogWith("得分3分，膝关节功能一般，请坚持训练") != null);
        }
    }

    /**
     * The answers a questionnaire sends: the question an answer turns off is skipped and not
     * sent, only the chosen option goes with its question, a typed answer goes as typed; moving
     * on without an answer gets the screen's message.
     */
    @Test
    public void questionnaireAnswers_onlyWhatIsOnAndChosen() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            MainTabActivity main = openFirstCard(host);
            ListView tasks = (ListView) PlanProgressTest.findList(HomeSteps.card(main, "李明"));
            host.waitFor("the card's tasks", () -> PlanProgressTest.row(tasks, "术后恢复问卷") != null);
            PlanProgressTest.row(tasks, "术后恢复问卷").performClick();
            HomeTestingActivity form = host.follow(HomeTestingActivity.class);
            host.waitFor("the first question", () -> HomeSteps.shows(form.getWindow().getDecorView(), "伤口是否有红肿渗液"));

            form.findViewById(R.id.tv_next).performClick();
            assertEquals("请选择答案", AppHost.lastToast());
            answer(host, form, "没有");
            host.waitFor("the question after the one turned off", () -> HomeSteps.shows(form.getWindow().getDecorView(), "还有哪些不适"));
            ((EditText) ((ViewGroup) form.findViewById(R.id.ll_answer)).findViewById(R.id.et_message)).setText("偶尔膝盖酸");
            form.findViewById(R.id.tv_right).performClick();

            host.waitFor("the answers kept", () -> HomeSteps.record(host, 5005) != null);
            JsonArray items = HomeSteps.record(host, 5005).getAsJsonArray("items");
            assertEquals(2, items.size());
            assertEquals("没有", items.get(0).getAsJsonObject().get("answer").getAsString());
            assertEquals("偶尔膝盖酸", items.get(1).getAsJsonObject().get("answer").getAsString());
            host.waitFor("the result", () -> HomeSteps.dialogWith("恢复顺利") != null);
        }
    }

    private static MainTabActivity openFirstCard(AppHost host) {
        MainTabActivity main = HomeSteps.start(host);
        main.findViewById(R.id.rb_healthy_plan).performClick();
        host.waitFor("the first card", () -> HomeSteps.card(main, "李明") != null);
        return main;
    }

    /** Taps the option that reads this, as the patient taps its row. */
    private static void answer(AppHost host, HomeTestingActivity screen, String option) {
        ViewGroup answers = screen.findViewById(R.id.ll_answer);
        host.waitFor("the option " + option, () -> HomeSteps.shows(answers, option));
        for (int i = 0; i < answers.getChildCount(); i++) {
            View row = answers.getChildAt(i);
            if (HomeSteps.shows(row, option)) {
                row.findViewById(R.id.ll_parent).performClick();
                host.step();
                host.step();
                host.step();
                return;
            }
        }
    }
}
