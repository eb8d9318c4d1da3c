package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import cn.quateza.patient.commonlib.data.DataComm;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.login.PerfectInfoActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

/** The field checks the profile screens make before they send anything (J65). */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

    /** Editing: a new account has no region yet, so saving stops at the region and sends nothing. */
    @Test
    public void editStopsAtTheFirstEmptyField() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.launch();
            host.login("13900000011");
            ARouter.getInstance().build("/app/profile_edit").navigation(host.current());
            ProfileDetailActivity edit = host.follow(ProfileDetailActivity.class);
            edit.findViewById(R.id.tv_right).performClick();
            host.step();
            assertEquals("地区不能为空", AppHost.lastToast());
            assertFalse(edit.isFinishing());
            assertFalse(host.backend.store().accountByMobile("13900000011").has("region"));
        }
    }

    /** Completing: name, then birthday, then sex (a new account has none of the last two). */
    @Test
    public void completeChecksNameThenBirthdayThenSex() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.launch();
            host.login("13900000012");
            ARouter.getInstance().build("/app/fillProfile")
                    .withSerializable("extra_userdomain", DataComm.getUserDomain(host.app)).navigation(host.current());
            PerfectInfoActivityV2 fill = host.follow(PerfectInfoActivityV2.class);
            ((EditText) fill.findViewById(R.id.tv_user_name)).setText("");
            fill.findViewById(R.id.btn_submit).performClick();
            assertEquals("请填写您的姓名", AppHost.lastToast());
            ((EditText) fill.findViewById(R.id.tv_user_name)).setText("新用户");
            fill.findViewById(R.id.btn_submit).performClick();
            assertEquals("请选择生日", AppHost.lastToast());
            fill.findViewById(R.id.tv_age).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            fill.findViewById(R.id.btn_submit).performClick();
            assertEquals("请选择性别", AppHost.lastToast());
            assertFalse(fill.isFinishing());
        }
    }
}
