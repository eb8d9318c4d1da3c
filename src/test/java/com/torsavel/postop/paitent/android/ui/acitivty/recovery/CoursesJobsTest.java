package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import cn.quateza.patient.commonlib.common.RouterList;

import com.alibaba.android.arouter.launcher.ARouter;
import android.view.View;
import android.widget.ListView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.google.gson.JsonObject;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.fragment.RecoveryStepFragmentV2;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.ExtWebDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.TrainVadioClassActivityV3;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.TrainingClassOverViewActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.trainingclassfragment.TrainingPeriodFragment;

import java.io.File;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.trainingclass.RehealthyTrainingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

/**
 * The course jobs (J55-J59) from the program's start: the backend stand-in on 127.0.0.1, the app
 * launched logged in, the backend's actions followed from the health tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursesJobsTest {
    private static final String MOBILE = "13800000001";

    /**
     * J55: the self-help questionnaire (rel pt.course.ques): keep up training, answer the two
     * questions, and the courses the answers point at are recommended; one opens its detail.
     */
    @Test
    public void selfHelpQuestionnaireRecommendsCourses() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            MainTabActivity tabs = CoursesHost.mainTabs(host);
            CoursesHost.follow(host, tabs, "pt.course.ques");
            SelfHelpRecoveryPlanHomeActivity home = host.follow(SelfHelpRecoveryPlanHomeActivity.class);
            home.findViewById(R.id.layout_need_keep).performClick();
            SelfHelpRecoveryPlanQuestionActivity questions = host.follow(SelfHelpRecoveryPlanQuestionActivity.class);
            ListView list = questions.findViewById(R.id.recovery_question_list);
            host.waitFor("the first question", () -> "您的手术部位是？".equals(CoursesHost.text(questions.getWindow().getDecorView(), R.id.recovery_question_title)));
            CoursesHost.tapRow(host, list, "膝关节");
            host.waitFor("the second question", () -> "您希望得到哪些帮助？".equals(CoursesHost.text(questions.getWindow().getDecorView(), R.id.recovery_question_title)));
            CoursesHost.tapRow(host, list, "运动康复");
            questions.findViewById(R.id.button_next).performClick();
            RecommandRecoveryCourseActivity recommended = host.follow(RecommandRecoveryCourseActivity.class);
            ListView courses = recommended.findViewById(R.id.recommand_course_listview);
            host.waitFor("the recommended courses", () -> courses.getAdapter() != null && courses.getAdapter().getCount() > 0);
            assertEquals(1, courses.getAdapter().getCount());
            CoursesHost.tapRow(host, courses, "膝关节术后康复训练");
            host.follow(RehealthyTrainingActivity.class);
        }
    }

    /**
     * J55: a single-choice answer moves on by itself; the next button tapped twice meanwhile
     * moves on no further, so the following question is not skipped.
     */
    @Test
    public void selfHelpQuestionnaireSkipsNoQuestion() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            JsonObject time = new JsonObject();
            time.addProperty("id", 3);
            time.addProperty("title", "您术后多久了？");
            time.addProperty("widget", "radio");
            JsonObject item = new JsonObject();
            item.addProperty("id", 31);
            item.addProperty("title", "一个月内");
            item.addProperty("mappingTags", "knee");
            time.add("items", new com.google.gson.JsonArray());
            time.getAsJsonArray("items").add(item);
            com.google.gson.JsonArray asked = host.backend.store().data().getAsJsonObject("courses").getAsJsonArray("questions");
            asked.add(asked.set(1, time));
            MainTabActivity tabs = CoursesHost.mainTabs(host);
            CoursesHost.follow(host, tabs, "pt.course.ques");
            host.follow(SelfHelpRecoveryPlanHomeActivity.class).findViewById(R.id.layout_need_keep).performClick();
            SelfHelpRecoveryPlanQuestionActivity questions = host.follow(SelfHelpRecoveryPlanQuestionActivity.class);
            View page = questions.getWindow().getDecorView();
            host.waitFor("the first question", () -> "您的手术部位是？".equals(CoursesHost.text(page, R.id.recovery_question_title)));
            CoursesHost.tapRow(host, questions.findViewById(R.id.recovery_question_list), "膝关节");
            questions.findViewById(R.id.button_next).performClick();
            questions.findViewById(R.id.button_next).performClick();
            host.waitFor("the second question", () -> "您术后多久了？".equals(CoursesHost.text(page, R.id.recovery_question_title)));
            for (int i = 0; i < 5; i++) {
                host.step();
            }
            assertEquals("您术后多久了？", CoursesHost.text(page, R.id.recovery_question_title));
        }
    }

    /**
     * J56: the course catalogue (rel sport.course.all) by category, the sport tab paged by the
     * backend's nextAction; a joined course shows under my courses (rel sport.user.courses).
     */
    @Test
    public void catalogueByCategoryAndMyCourses() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            MainTabActivity tabs = CoursesHost.mainTabs(host);
            CoursesHost.follow(host, tabs, "sport.course.all");
            AddCourseActivity all = host.follow(AddCourseActivity.class);
            host.waitFor("the categories", () -> all.findViewById(R.id.rg_tab).getVisibility() == View.VISIBLE);
            all.findViewById(R.id.rb_second).performClick();
            host.step();
            SportsCourseFragment sport = fragment(all, SportsCourseFragment.class);
            host.waitFor("the first page", () -> list(sport) != null && list(sport).getAdapter() != null
                    && CoursesHost.row(list(sport), "腰背肌力训练") >= 0);
            int firstPage = list(sport).getAdapter().getCount();
            sport.loadMoreData();
            host.waitFor("the next page", () -> CoursesHost.row(list(sport), "肩关节活动度训练") >= 0);
            assertTrue(list(sport).getAdapter().getCount() > firstPage);

            host.backend.store().data().getAsJsonObject("courses").getAsJsonObject("users")
                    .add("1001", joined(102));
            // my courses by their route, as the tab's menu opens them; the list comes from rel sport.user.courses
            ARouter.getInstance().build(RouterList.RECOMEND_COURSE).navigation(tabs);
            host.step();
            CourseListActivity mine = host.follow(CourseListActivity.class);
            host.waitFor("my course", () -> AppHost.texts(mine.getWindow().getDecorView()).contains("腰背肌力训练"));
            assertTrue(!AppHost.texts(mine.getWindow().getDecorView()).contains("膝关节术后康复训练"));
        }
    }

    /**
     * J57: recovery steps per doctor plan (rel sport.user.recovery.doctors): one tab per doctor,
     * the plan's steps, the emergency entry opening its page.
     */
    @Test
    public void recoveryStepsPerDoctorPlan() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            MainTabActivity tabs = CoursesHost.mainTabs(host);
            CoursesHost.follow(host, tabs, "sport.user.recovery.doctors");
            RecoveryStepListActivity steps = host.follow(RecoveryStepListActivity.class);
            host.waitFor("the doctor's tab", () -> AppHost.texts(steps.getWindow().getDecorView()).contains("李明"));
            RecoveryStepFragmentV2 plan = fragment(steps, RecoveryStepFragmentV2.class);
            host.waitFor("the plan's steps", () -> plan.getView() != null
                    && AppHost.texts(plan.getView()).contains("急救包"));
            plan.getView().findViewById(R.id.rl_emergency).performClick();
            host.step();
            ExtWebDetailActivity page = host.follow(ExtWebDetailActivity.class);
            ActionDomain opened = (ActionDomain) page.getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
            assertTrue(opened.href.endsWith("/files/course/emergency.html"));
        }
    }

    /**
     * J59: a course's detail (rel pt.course.detail): join it, its media download into the course
     * cache, the start button follows; the introduction opens the overview.
     */
    @Test
    public void courseDetailJoinDownloadOverview() throws Exception {
        try (AppHost host = AppHost.loggedIn(MOBILE)) {
            RehealthyTrainingActivity detail = openDetail(host);
            View decor = detail.getWindow().getDecorView();
            host.waitFor("the join button", () -> AppHost.texts(decor).contains("参加课程"));
            detail.findViewById(R.id.ll_attend_course).performClick();
            host.waitFor("the joined course", () -> fragment(detail, TrainingPeriodFragment.class) != null
                    && AppHost.texts(decor).contains("开始第1阶段训练"));
            assertEquals(1, host.backend.store().data().getAsJsonObject("courses").getAsJsonObject("users")
                    .getAsJsonObject("1001").getAsJsonObject("courses").getAsJsonObject("101").get("status").getAsInt());

            detail.findViewById(R.id.ll_start_course).performClick();
            // the download done, the course starts (this user entered the health steward before)
            host.waitFor("the session", () -> started(host, TrainVadioClassActivityV3.class));
            assertEquals(new File("stubs/backend/media/action-count.mp4").length(),
                    new File(PathUtil.CACHECOURSE, "c1-0-video.mp4").length());
            assertEquals(new File("stubs/backend/media/di.ogg").length(),
                    new File(PathUtil.CACHECOURSE, "c1-2-di.ogg").length());

            detail.findViewById(R.id.iv_trainclass_introduce).performClick();
            host.follow(TrainingClassOverViewActivity.class);
        }
    }

    static boolean started(AppHost host, Class<?> screen) {
        for (android.content.Intent i : host.startedActivities()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    /** From the main tabs (course cache cleared, on Wi-Fi): all courses, the sport category, the knee course's detail. */
    static RehealthyTrainingActivity openDetail(AppHost host) throws Exception {
        CoursesHost.wifi(host);
        CoursesHost.clearCourseCache();
        MainTabActivity tabs = CoursesHost.mainTabs(host);
        CoursesHost.follow(host, tabs, "sport.course.all");
        AddCourseActivity all = host.follow(AddCourseActivity.class);
        host.waitFor("the categories", () -> all.findViewById(R.id.rg_tab).getVisibility() == View.VISIBLE);
        all.findViewById(R.id.rb_second).performClick();
        host.step();
        SportsCourseFragment sport = fragment(all, SportsCourseFragment.class);
        host.waitFor("the list", () -> list(sport) != null && CoursesHost.row(list(sport), "膝关节术后康复训练") >= 0);
        CoursesHost.tapRow(host, list(sport), "膝关节术后康复训练");
        return host.follow(RehealthyTrainingActivity.class);
    }

    static JsonObject joined(int course) {
        JsonObject mine = new JsonObject();
        mine.addProperty("status", 1);
        mine.addProperty("currentStep", 1);
        JsonObject courses = new JsonObject();
        courses.add(String.valueOf(course), mine);
        JsonObject user = new JsonObject();
        user.add("courses", courses);
        user.add("records", new com.google.gson.JsonArray());
        user.add("steward", new com.google.gson.JsonArray());
        user.add("heartRateTests", new com.google.gson.JsonArray());
        return user;
    }

    public static <T extends Fragment> T fragment(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    public static ListView list(Fragment fragment) {
        return fragment == null || fragment.getView() == null ? null : listIn(fragment.getView());
    }

    public static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
