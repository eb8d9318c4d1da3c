package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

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
}
