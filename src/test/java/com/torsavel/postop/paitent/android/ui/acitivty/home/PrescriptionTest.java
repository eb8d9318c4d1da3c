package com.torsavel.postop.paitent.android.ui.acitivty.home;

import static com.torsavel.postop.paitent.android.ui.acitivty.home.HomeSteps.PATIENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cn.quateza.patient.blur.BlurHost;
import cn.quateza.patient.blur.ui.fragment.PrescriptionFragment;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.quateza.patient.imchat.view.ChatActivity;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyRecoveryPlayActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import java.net.URLEncoder;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PrescriptionTest {

    /**
     * J32: the "处方" page of the health tab shows the prescription of the home: the diagnosis, the
     * doctors' group, the plan as a scheme and, after the evaluation (an FMS test), the sport plan with its videos;
     * a tap on the doctors' group opens its chat with the group's action, and the chat stays open;
     * the scheme's 详情 opens the recovery plans from the backend: the doctor's plan, under way since its start.
     */
    @Test
    public void prescriptionPage_showsTheRecipe_andOpensTheGroupChat() throws Exception {
        try (AppHost host = AppHost.loggedIn(PATIENT)) {
            BlurHost.post(host.backend, "sport.mrs.update",
                    "answers=" + URLEncoder.encode("[{\"questionId\":1,\"answerId\":11}]", "UTF-8"));
            MainTabActivity main = HomeSteps.start(host);
            HomeSteps.healthy(main).getView().findViewById(R.id.rb_healthy_prescription).performClick();
            host.step();
            PrescriptionFragment page = HomeSteps.page(main, PrescriptionFragment.class);
            assertFalse(page.isHidden());
            View view = page.getView();
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, 1080, view.getMeasuredHeight());
            assertTrue(HomeSteps.shows(view, "膝关节骨性关节炎"));
            assertTrue(HomeSteps.shows(view, "李明医生团队"));
            assertTrue(HomeSteps.shows(view, "全膝关节置换术后康复计划"));
            assertTrue(HomeSteps.shows(view, "每周"));
            assertTrue(HomeSteps.shows(view, "功能训练(2项训练)"));
            assertEquals(View.VISIBLE, view.findViewById(cn.quateza.patient.blur.R.id.tv_sport_details).getVisibility());

            RecyclerView doctors = view.findViewById(cn.quateza.patient.blur.R.id.docRecyclerView);
            View row = doctors.getLayoutManager().findViewByPosition(0);
            long t = SystemClock.uptimeMillis();
            doctors.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
            doctors.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, row.getLeft() + 5, row.getTop() + 5, 0));
            ChatActivity chat = host.follow(ChatActivity.class);
            ActionDomain action = (ActionDomain) chat.getIntent().getSerializableExtra("EXTRA_ACTIONDOMAIN");
            assertEquals("chat.group.enter", action.rel);
            assertEquals("team-501-1001", chat.getIntent().getStringExtra("extra_identify"));
            host.waitFor("the team's chat", () -> HomeSteps.shows(chat.getWindow().getDecorView(), "李明医生团队"));
            assertFalse(chat.isFinishing());

            view.findViewById(cn.quateza.patient.blur.R.id.tv_medical_details).performClick();
            MyRecoveryPlayActivity plans = host.follow(MyRecoveryPlayActivity.class);
            View list = plans.getWindow().getDecorView();
            host.waitFor("the plans", () -> HomeSteps.shows(list, "李明"));
            assertTrue(HomeSteps.shows(list, LocalDate.now().minusDays(40).toString()));
            assertTrue(HomeSteps.shows(list, "进行中"));
        }
    }
}
