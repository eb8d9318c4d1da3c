package com.torsavel.postop.paitent.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.resource.app.ModuleTestApplication;
import cn.quateza.patient.resource.domain.UserDomain;

import com.torsavel.postop.paitent.android.domain.http.service.home.RehealthyTrainingDetailDomain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J59/J60: the training course a user opened is kept in the local database per course and user,
 * so the course screen and the session can be shown from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class TrainingClassCacheTest {

    private CommDBDAO dao;

    @Before
    public void setUp() {
        UserDomain user = new UserDomain();
        user.id = "1001";
        DataComm.setUserDomain(RuntimeEnvironment.getApplication(), user);
        dao = CommDBDAO.getInstance();
    }

    private static RehealthyTrainingDetailDomain course(int id, String title) {
        RehealthyTrainingDetailDomain domain = new RehealthyTrainingDetailDomain();
        domain.id = id;
        domain.title = title;
        return domain;
    }

    /**
     * J59: a stored course comes back for its user; storing it again replaces it; another user
     * has none.
     */
    @Test
    public void courseIsCachedPerUserAndReplaced() {
        dao.updataTrainingClassDetail(course(12, "膝关节训练"));
        assertEquals("膝关节训练", dao.getTrainingClassDetailDomain(12, "1001").title);

        dao.updataTrainingClassDetail(course(12, "膝关节训练第二周"));
        assertEquals("膝关节训练第二周", dao.getTrainingClassDetailDomain(12, "1001").title);
        assertEquals(1, dao.getCoursesOriginData().size());

        assertNull(dao.getTrainingClassDetailDomain(12, "2002"));
    }
}
