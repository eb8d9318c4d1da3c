package cn.quateza.patient.commonlib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Toast;
import android.widget.TextView;

import backend.Backend;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.patient.commonlib.Loopback;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.daomodule.data.DataProvider;
import cn.quateza.patient.resource.app.ModuleTestApplication;
import cn.quateza.patient.resource.domain.UserDomain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J06 rests on MyHttpCallback's routing of the server's session errors (sysStatus): the session
 * ends and the user is told why, instead of the screen's own failure handling; a business error
 * (apiStatus) reaches the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class SessionErrorTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Loopback.start();
        Loopback.logIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Loopback.Answer<UserDomain> profile() throws Exception {
        Loopback.Answer<UserDomain> answer = new Loopback.Answer<>();
        Http2Service.doHttp(UserDomain.class, DataComm.getActionFromRoot(app, "sport.user.profile"), null, null, answer);
        Loopback.until(() -> answer.done || ShadowToast.getLatestToast() != null);
        return answer;
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(cn.quateza.patient.resource.R.id.text0)).getText().toString();
    }

    /** A token the server does not know (sysStatus 6): "login expired", the local session is cleared. */
    @Test
    public void unknownToken_endsTheSession() throws Exception {
        DataProvider.setToken(app, "no-such-token");

        Loopback.Answer<UserDomain> answer = profile();

        assertFalse(answer.done);
        assertEquals("登录失效，请重新登录", lastToast());
        assertFalse(DataComm.isLogin(app));
        assertEquals("", DataComm.getToken(app));
    }

    /** A session logged out on the server (sysStatus 4): "logged in elsewhere", the session is cleared. */
    @Test
    public void loggedOutSession_saysLoggedInElsewhere() throws Exception {
        Loopback.Answer<Object> logout = new Loopback.Answer<>();
        Http2Service.doHttp(Object.class, DataComm.getActionFromRoot(app, "sport.user.logout"), null, null, logout);
        logout.await();

        Loopback.Answer<UserDomain> answer = profile();

        assertFalse(answer.done);
        assertEquals("帐号在其他地方登录", lastToast());
        assertFalse(DataComm.isLogin(app));
    }

    /** A business error (apiStatus) goes to the screen's _onFailed with the server's text. */
    @Test
    public void businessError_reachesTheScreen() throws Exception {
        Loopback.Answer<Object> order = new Loopback.Answer<>();
        Http2Service.doHttp(Object.class, new cn.quateza.patient.resource.domain.ActionDomain("",
                backend.baseUrl() + "/sports/api/common/pay/order?orderId=none&type=balancePay", "", "POST"), null, null, order);
        Loopback.until(() -> order.done);

        assertEquals("订单不存在", order.failure);
        assertTrue(DataComm.isLogin(app));
        assertNull(ShadowToast.getLatestToast());
    }
}
