package cn.quateza.patient.commonlib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import backend.Backend;
import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.commonlib.service.RootServiceImpl;
import cn.quateza.patient.daomodule.data.DataProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.app.CommResultInfoDomain;
import com.quateza.patient.domainlib.app.ResultRootDomain;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * Test host of commonlib's jobs: the backend stand-in on
 * 127.0.0.1 with the app's server setting pointing at it (as ServerListActivity writes it), ARouter,
 * and the seeded account's session with the root actions, user and customer-service info fetched
 * through the app's RootServiceImpl and kept in DataComm (what the splash keeps).
 */
public final class Loopback {

    public static final String SESSION = "demo-session-1001";

    private Loopback() {
    }

    public static Backend start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = Backend.start(0);
        SharedPreferencesTool.clearEditor(app);
        SharedPreferencesTool.setEditor(app, "BaseUrl", backend.baseUrl());
        SharedPreferencesTool.setEditor(app, "BaseHttpsUrl", backend.baseUrl());
        SharedPreferencesTool.setEditor(app, "BaseHttpName", "(自定)");
        ARouter.init(app);
        return backend;
    }

    /** The seeded session, its user, the root actions and the support info, as the start keeps them. */
    public static void logIn() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        DataProvider.setToken(app, SESSION);
        final Answer<ResultRootDomain> root = new Answer<>();
        new RootServiceImpl().root(root);
        DataComm.setActionList(app, root.await().actions);
        final Answer<CommResultInfoDomain> info = new Answer<>();
        new RootServiceImpl().info(info);
        CommResultInfoDomain data = info.await();
        DataComm.setUserDomain(app, data.user);
        DataComm.setSupportDomain(data.supportInfo);
    }

    /** Idles the main looper until the condition holds (background work runs meanwhile). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one answer of a request. */
    public static class Answer<T> extends MyHttpCallback<T> {
        public volatile T data;
        public volatile String failure;
        public volatile boolean done;

        @Override
        public void onSuccess(Response<T> response) {
            data = response.data;
            done = true;
        }

        @Override
        public void _onFailed(String msg, String url, ServerException exception) {
            failure = msg;
            done = true;
        }

        public T await() throws Exception {
            until(() -> done);
            assertTrue("failed: " + failure, failure == null);
            return data;
        }
    }
}
