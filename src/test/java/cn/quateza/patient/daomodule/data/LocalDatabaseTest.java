package cn.quateza.patient.daomodule.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.quateza.patient.resource.app.ModuleTestApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.BaseDataDomain;
import cn.quateza.patient.resource.domain.TargetHeartRateDomain;
import cn.quateza.patient.resource.domain.UserDomain;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The local database mets.db through its DAOs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class LocalDatabaseTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppUserDBDAO.getInstance(context).delAccount();
        DataProvider.setToken(context, "");
    }

    /**
     * J03 / J06: login stores the token and the user in the single account row; the current user
     * and its target heart rate follow the account; logout blanks the account.
     */
    @Test
    public void accountAndUser_loginThenLogout() {
        AppUserDBDAO dao = AppUserDBDAO.getInstance(context);
        assertFalse(dao.hasToken());

        DataProvider.setToken(context, "tok-1");
        dao.setLoginInfo2Account("u7", 1);
        UserDomain user = new UserDomain();
        user.id = "u7";
        user.name = "Li";
        dao.insertUser(user);
        dao.setTargetHeartRate(new TargetHeartRateDomain(100, 140));

        assertEquals("tok-1", dao.getToken());
        assertTrue(dao.getAccountIsLogin());
        assertEquals("Li", dao.getCurrentUser().name);
        assertEquals(140, dao.getTargetHeartRate().upper);

        dao.delAccount();
        assertFalse(dao.hasToken());
        assertFalse(dao.getAccountIsLogin());
        assertNull(dao.getCurrentUser());
    }

    /**
     * J01: the root actions are stored by rel and looked up by rel; a second action with the same
     * rel is refused; deleting empties the table.
     */
    @Test
    public void rootActions_storedAndFoundByRel() {
        AppActionDBDAO dao = AppActionDBDAO.getInstance(context);
        dao.delActionDomain();
        dao.setActionDomainList(Arrays.asList(
                new ActionDomain("sport.user.randcode", "/services/v3/randcode", "code", "GET", "type=1"),
                new ActionDomain("sport.user.mobile.login", "/services/v3/login", "login", "POST")));
        assertEquals(-1, dao.insertActionDomain(new ActionDomain("sport.user.mobile.login", "/other", "x", "GET")));

        ActionDomain login = dao.getActionDomainByRel("sport.user.mobile.login");
        assertEquals("/services/v3/login", login.href);
        assertEquals("POST", login.method);
        assertEquals("type=1", dao.getActionDomainByRel("sport.user.randcode").params);
        assertEquals(2, dao.getActionDomains().size());

        dao.delActionDomain();
        assertNull(dao.getActionDomainByRel("sport.user.mobile.login"));
    }

    /**
     * J13 / J27: one sensor row per (sport, type) is written and overwritten; the begin time comes
     * from the total-time row (type 3); clearing leaves "noValue".
     */
    @Test
    public void sensorData_onePerSportAndType() {
        SensorDataDBDAO dao = SensorDataDBDAO.getInstance(context);
        dao.deleteSensorData();
        dao.setData(Arrays.asList(data("s1", 1, "[80,90]", 0), data("s1", 3, "600", 1700000000000L)));
        dao.setData(data("s1", 1, "[80,90,95]", 0));

        assertEquals("[80,90,95]", dao.getData("s1", 1));
        assertEquals(1700000000000L, dao.getBeginTime("s1"));
        assertEquals(-1, dao.getBeginTime("s2"));
        assertEquals("600", dao.getCompleteData("s1", 3).value);

        dao.deleteSensorData();
        assertEquals(SensorDataDBDAO.NO_VALUE, dao.getData("s1", 1));
    }

    private static BaseDataDomain data(String sportId, int type, String value, long beginTime) {
        BaseDataDomain d = new BaseDataDomain();
        d.sportId = sportId;
        d.type = type;
        d.value = value;
        d.beginTime = beginTime;
        d.userId = "u7";
        return d;
    }
}
