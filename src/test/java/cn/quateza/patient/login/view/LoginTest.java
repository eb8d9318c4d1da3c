package cn.quateza.patient.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.quateza.patient.commonlib.common.SpPathUtils;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.daomodule.data.AppUserDBDAO;
import cn.quateza.patient.login.R;
import cn.quateza.patient.resource.utils.SharedPreferencesUtil;

import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppHost;

/**
 * J03 Log in: mobile + SMS code through the login screens; the server's error for a wrong code;
 * WeChat through its stand-in (not installed: no account).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * J03: the code sent by the backend logs in; the session is bound to the account, the user is
     * stored and the number kept for the next login; the main tabs follow on the user's own home.
     */
    @Test
    public void mobileAndCode_mainTabs() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.launch();
            MainTabActivity main = host.login("13800000001");
            assertEquals("1001", host.backend.store().userOf(DataComm.getToken(host.app)));
            assertTrue(DataComm.isLogin(host.app));
            assertEquals("1001", DataComm.getUserDomain(host.app).id);
            assertEquals("13800000001", SharedPreferencesUtil.getSharedPreferences(host.app, SpPathUtils.SP_LAST_PHONENUMBER, ""));
            // the health tab opens on the user's own home: the five to-dos, without a pull-down
            host.waitFor("the user's to-dos", () -> {
                TextView todo = main.findViewById(com.torsavel.postop.paitent.android.R.id.tv_dw_more);
                return todo != null && "您有5项随访待完成".equals(todo.getText().toString());
            });
            assertEquals(140, AppUserDBDAO.getInstance(host.app).getTargetHeartRate().upper);
        }
    }

    /** J03: a wrong code shows the server's error and stays logged out; the code button waits. */
    @Test
    public void wrongCode_error() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.launch();
            host.follow(LoginActivity.class).findViewById(R.id.btn_mobile_login).performClick();
            MobileLoginActivity screen = host.follow(MobileLoginActivity.class);
            ((EditText) screen.findViewById(R.id.et_mobile)).setText("13800000002");
            Button code = screen.findViewById(R.id.btn_code);
            code.performClick();
            host.waitFor("the code", () -> host.backend.lastSmsCode("13800000002") != null);
            host.waitFor("the resend wait", () -> !code.isEnabled());
            String wrong = "000000".equals(host.backend.lastSmsCode("13800000002")) ? "111111" : "000000";
            ((EditText) screen.findViewById(R.id.et_code)).setText(wrong);
            screen.findViewById(R.id.btn_login).performClick();
            host.waitFor("the error", () -> "验证码错误".equals(AppHost.lastToast()));
            assertFalse(DataComm.isLogin(host.app));
            assertFalse(screen.isFinishing());
        }
    }

    /** J03: WeChat is not installed: the login says so and no account is made. */
    @Test
    public void weChat_notInstalled() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.launch();
            LoginActivity login = host.follow(LoginActivity.class);
            int accounts = host.backend.store().data().getAsJsonArray("accounts").size();
            login.findViewById(R.id.btn_wechat_login).performClick();
            host.step();
            assertEquals("您还未安装微信", AppHost.lastToast());
            assertNull(host.backend.store().userOf(DataComm.getToken(host.app)));
            assertEquals(accounts, host.backend.store().data().getAsJsonArray("accounts").size());
            assertFalse(login.isFinishing());
        }
    }
}
