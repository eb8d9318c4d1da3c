package cn.quateza.patient.blur;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import backend.Backend;
import cn.quateza.patient.commonlib.Loopback;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.service.RootServiceImpl;

import com.quateza.patient.domainlib.app.CommResultInfoDomain;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Test host of the blur jobs: commonlib's loopback start (backend on 127.0.0.1, the app's server
 * setting, the seeded session with its root actions and user) plus the home answer kept as the
 * health home keeps it (DataComm.setHomeDomain), whose actions the blur screens look up.
 */
public final class BlurHost {

    private BlurHost() {
    }

    public static Backend start() throws Exception {
        Backend backend = Loopback.start();
        // ARouter initialises once per JVM and keeps the first test's Application for navigation()
        // without a context; each test has its own Application.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        Loopback.logIn();
        Loopback.Answer<CommResultInfoDomain> info = new Loopback.Answer<>();
        new RootServiceImpl().info(info);
        DataComm.setHomeDomain(info.await().home);
        return backend;
    }

    /** The activity the app started last (by ARouter or an Intent), created and resumed. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null || !type.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("not started: " + type.getName() + " (next: " + started + ")");
        }
        T activity = Robolectric.buildActivity(type, started).setup().get();
        Loopback.until(() -> true);
        return activity;
    }

    /** The text of the latest toast (ToastUtil's own view or a plain one), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = toast.getView().findViewById(cn.quateza.patient.resource.R.id.text0);
        return text == null ? null : text.getText().toString();
    }
}
