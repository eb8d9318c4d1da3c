package cn.quateza.patient.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.login.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

/**
 * J04 Change my phone number (/login/alterPhone, as the profile screen opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class AlterPhoneNumberActivityTest {

    /**
     * J04: a code to the new number, then confirm: the server and the stored user carry the new
     * number and the screen closes; a request without a number gets the server's error.
     */
    @Test
    public void newNumberWithCode() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            host.launch();
            MainTabActivity tabs = host.follow(MainTabActivity.class);
            ARouter.getInstance().build("/login/alterPhone").navigation(tabs);
            AlterPhoneNumberActivity screen = host.follow(AlterPhoneNumberActivity.class);

            screen.findViewById(R.id.btn_code).performClick();
            host.waitFor("the error", () -> "请输入手机号".equals(AppHost.lastToast()));

            ((EditText) screen.findViewById(R.id.et_mobile)).setText("13900000009");
            screen.findViewById(R.id.btn_code).performClick();
            host.waitFor("the code", () -> host.backend.lastSmsCode("13900000009") != null);
            ((EditText) screen.findViewById(R.id.et_code)).setText(host.backend.lastSmsCode("13900000009"));
            screen.findViewById(R.id.btn_login).performClick();
            host.waitFor("the screen to close", screen::isFinishing);

            assertEquals("13900000009", DataComm.getUserDomain(host.app).connectMobile);
            assertEquals("13900000009", host.backend.store().accountByMobile("13800000001").get("connectMobile").getAsString());
            assertFalse(tabs.isFinishing());
        }
    }
}
