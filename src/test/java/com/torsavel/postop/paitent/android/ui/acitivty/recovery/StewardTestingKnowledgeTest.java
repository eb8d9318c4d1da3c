package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.knowledge.KnowledgeFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.knowledge.KnowledgeListActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.WebDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.testing.TestResultActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.testing.TestResultYesterdayFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.testing.TestingListNewActivity;
import com.torsavel.postop.paitent.android.ui.widgets.Labels.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

/**
 * J58, J62 and J63 from the program's start: the backend stand-in on 127.0.0.1, the app launched
 * logged in, the backend's actions followed from the health tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StewardTestingKnowledgeTest {
    private static final String MOBILE = "13800000001";

    /**
     * J58: the health steward (/app/manager, rel sport.health.steward.personal.target.enter): each
     * question's answers come up as tags, a tapped answer is kept by the backend and brings the next
     * question; the last one leads back to the home tab.
     */
    @Test
    public void healthStewardDialogue() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            HealthManagerActivity steward = openSteward(host);
            TagFlowLayout answers = steward.findViewById(R.id.id_flowlayout);
            tap(host, answers, "好的");
            tap(host, answers, "已经完善了");
            tap(host, answers, "以后再测");
            tap(host, answers, "以后再测");
            tap(host, answers, "开始运动");
            host.waitFor("back to the home tab", () -> steward.isFinishing());
            JsonArray kept = host.backend.store().data().getAsJsonObject("courses").getAsJsonObject("users")
                    .getAsJsonObject("1001").getAsJsonArray("steward");
            assertEquals("[\"s1.1\",\"s2.2\",\"s3.2\",\"s4.2\",\"s5.1\"]", kept.toString());
            assertTrue(CoursesJobsTest.started(host, MainTabActivity.class));
        }
    }

    /** The health steward (/app/manager) opened from the main tabs by its rel. */
    private static HealthManagerActivity openSteward(AppHost host) {
        MainTabActivity tabs = CoursesHost.mainTabs(host);
        CoursesHost.follow(host, tabs, "sport.health.steward.personal.target.enter");
        return host.follow(HealthManagerActivity.class);
    }

    /**
     * J58: an answer tapped while the backend cannot be reached stays in the dialogue as the
     * user's; the steward's reply says the network failed and offers to retry.
     */
    @Test
    public void healthStewardKeepsTheAnswerWhenTheSaveFails() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            HealthManagerActivity steward = openSteward(host);
            TagFlowLayout answers = steward.findViewById(R.id.id_flowlayout);
            host.waitFor("the first answer", () -> answers.getVisibility() == View.VISIBLE && tag(answers, "好的") != null);
            host.backend.stop();
            tap(host, answers, "好的");
            ListView dialogue = CoursesJobsTest.listIn(steward.getWindow().getDecorView());
            host.waitFor("the retry", () -> answers.getVisibility() == View.VISIBLE && tag(answers, "重试") != null);
            shadowOf(dialogue).populateItems();
            assertTrue(AppHost.texts(dialogue).contains("网络异常，请重试"));
            assertTrue(AppHost.texts(dialogue).contains("好的"));
        }
    }

    public static void tap(AppHost host, TagFlowLayout tags, String answer) {
        host.waitFor("the answer " + answer, () -> tags.getVisibility() == View.VISIBLE && tag(tags, answer) != null);
        tag(tags, answer).performClick();
        host.step();
    }

    private static View tag(ViewGroup tags, String answer) {
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (AppHost.texts(tags.getChildAt(i)).contains(answer)) {
                return tags.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * J62: the assessments (rel app.pt.testing), paged by nextAction; the heart-rate result opens
     * on today's live page and shows yesterday's figures from the heart-rate test uploaded then.
     */
    @Test
    public void assessmentsAndHeartRateResults() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            long yesterday = System.currentTimeMillis() - 24L * 3600 * 1000;
            JsonObject test = new JsonObject();
            test.addProperty("start", yesterday);
            test.addProperty("end", yesterday + 5 * 60000);
            JsonArray rates = new JsonArray();
            for (int r : new int[]{72, 96, 131, 118}) {
                rates.add(r);
            }
            test.add("heartRates", rates);
            JsonObject user = CoursesJobsTest.joined(101);
            user.getAsJsonArray("heartRateTests").add(test);
            host.backend.store().data().getAsJsonObject("courses").getAsJsonObject("users").add("1001", user);

            MainTabActivity tabs = CoursesHost.mainTabs(host);
            CoursesHost.follow(host, tabs, "app.pt.testing");
            TestingListNewActivity list = host.follow(TestingListNewActivity.class);
            ListView rows = CoursesJobsTest.listIn(list.getWindow().getDecorView());
            host.waitFor("the first page", () -> rows.getAdapter() != null && CoursesHost.row(rows, "心率测试结果") >= 0);
            CoursesHost.clickRow(host, rows, "心率测试结果", 0);
            TestResultActivity result = host.follow(TestResultActivity.class);
            result.findViewById(R.id.id_test_yestoday).performClick();
            host.step();
            TestResultYesterdayFragment yesterdayPage = CoursesJobsTest.fragment(result, TestResultYesterdayFragment.class);
            host.waitFor("yesterday's figures", () -> yesterdayPage.getView() != null
                    && "131".equals(CoursesHost.text(yesterdayPage.getView(), R.id.id_rate_current_max)));
            assertEquals("72", CoursesHost.text(yesterdayPage.getView(), R.id.id_rate_current_min));
            assertEquals("5", CoursesHost.text(yesterdayPage.getView(), R.id.id_test_result_usefultime));
            assertEquals("140", CoursesHost.text(yesterdayPage.getView(), R.id.id_rate_keep_max));
        }
    }

    /**
     * J63: knowledge articles with the advert carousel (KnowledgeFragment; no screen of the program
     * holds it, so it is put on the running main tabs), a category of the menu bar filtered by
     * department, an article opened.
     */
    @Test
    public void knowledgeArticlesByDepartment() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            MainTabActivity tabs = CoursesHost.mainTabs(host);
            KnowledgeFragment knowledge = new KnowledgeFragment();
            tabs.getSupportFragmentManager().beginTransaction().add(R.id.fl_main_content, knowledge).commitNow();
            knowledge.onFragmentVisible(true);
            ListView articles = CoursesJobsTest.listIn(knowledge.getView());
            host.waitFor("the articles", () -> CoursesHost.row(articles, "膝关节置换术后多久能走路？") >= 0);
            assertTrue(AppHost.texts(knowledge.getView()).contains("术前需要做哪些准备？"));

            ViewGroup menu = (ViewGroup) articles.getChildAt(1).findViewById(R.id.ll_menu);
            tag(menu, "康复指导").performClick();
            host.step();
            KnowledgeListActivity category = host.follow(KnowledgeListActivity.class);
            ListView list = CoursesJobsTest.listIn(category.getWindow().getDecorView());
            host.waitFor("the category's articles", () -> CoursesHost.row(list, "腰椎术后如何翻身") >= 0
                    && CoursesHost.row(list, "康复训练的强度怎么把握") >= 0);
            ViewGroup departments = category.findViewById(R.id.ll_department);
            tag(departments, "康复科").performClick();
            host.waitFor("the department's articles", () -> CoursesHost.row(list, "康复训练的强度怎么把握") >= 0
                    && CoursesHost.row(list, "腰椎术后如何翻身") < 0);
            CoursesHost.clickRow(host, list, "康复训练的强度怎么把握", 0);
            host.follow(WebDetailActivity.class);
        }
    }

    /**
     * J63: a category's articles paged in one department, another department looked at, back to
     * the first: loading more there goes on after the pages already shown, no article twice.
     */
    @Test
    public void knowledgePagingResumesAfterDepartmentSwitch() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            JsonArray guides = host.backend.store().data().getAsJsonObject("courses")
                    .getAsJsonObject("knowledge").getAsJsonArray("guides");
            for (int i = 1; i <= 11; i++) {
                JsonObject g = new JsonObject();
                g.addProperty("id", 100 + i);
                g.addProperty("title", "康复问答" + i);
                g.addProperty("categoryCode", "03");
                g.addProperty("deptCode", "rehab");
                guides.add(g);
            }
            CoursesHost.mainTabs(host);
            KnowledgeListActivity category = (KnowledgeListActivity) host.build(new Intent(host.app, KnowledgeListActivity.class)
                    .putExtra(CommUtil.EXTRA_TITLE, "康复指导").putExtra(KnowledgeListActivity.EXTRA_CATEGORY_CODE, "03"));
            ListView list = CoursesJobsTest.listIn(category.getWindow().getDecorView());
            View pull = category.findViewById(R.id.listView);
            host.waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
            category.onPullUpToRefresh();
            host.waitFor("the second page", () -> list.getAdapter().getCount() == 13);

            ViewGroup departments = category.findViewById(R.id.ll_department);
            tag(departments, "康复科").performClick();
            host.waitFor("the department's articles", () -> CoursesHost.row(list, "腰椎术后如何翻身") < 0
                    && list.getAdapter().getCount() == 10);
            tag(departments, "全部").performClick();
            host.step();
            assertEquals(13, list.getAdapter().getCount());
            category.onPullUpToRefresh();
            host.waitFor("the end of the list", () -> list.getAdapter().getCount() != 13
                    || AppHost.texts(pull).contains("没有更多了"));
            assertEquals(13, list.getAdapter().getCount());
        }
    }
}
