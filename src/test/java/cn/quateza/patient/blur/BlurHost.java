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

import cn.quateza.patient.resource.domain.ResultShareDomain;

import com.quateza.patient.domainlib.app.CommResultInfoDomain;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Test host of the blur jobs: commonlib's loopback start (backend on 127.0.0.1, the app's server
 * setting, the seeded session with its root actions and user) plus the share card the splash keeps
 * and the home answer kept as the health home keeps it (DataComm.setHomeDomain), whose actions the
 * blur screens look up.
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
        Loopback.Answer<ResultShareDomain> share = new Loopback.Answer<>();
        new RootServiceImpl().share(share);
        DataComm.setShareInfoDomain(share.await());
        return backend;
    }

    /**
     * A finished session of the seeded user, uploaded to the backend as the record screen sends it
     * (another phone's session): one heart rate a second at the given value, ending at endTime.
     */
    public static void session(Backend backend, String sportId, long endTime, int seconds, int heartRate) throws Exception {
        StringBuilder rates = new StringBuilder("[");
        for (int i = 0; i < seconds; i++) {
            rates.append(i == 0 ? "" : ",").append("{\"time\":").append(i * 1000).append(",\"tag\":0,\"value\":").append(heartRate).append('}');
        }
        JsonArray list = new JsonArray();
        JsonObject data = new JsonObject();
        data.addProperty("dataType", 1);
        data.addProperty("calories", String.valueOf(seconds / 10));
        data.addProperty("data", rates.append(']').toString());
        list.add(data);
        post(backend, "sport.freestyle.data.upload", "sportId=" + sportId + "&beginTime=" + (endTime - seconds * 1000L)
                + "&endTime=" + endTime + "&totalTime=" + seconds + "&exerciseDataList=" + URLEncoder.encode(list.toString(), "UTF-8"));
    }

    /** A form POST of the seeded user to the backend's endpoint of a rel (what another phone sends). */
    public static void post(Backend backend, String rel, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(backend.baseUrl() + "/sports/api/" + rel.replace('.', '/')).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("X-Ca-Token", Loopback.SESSION);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (http.getResponseCode() != 200) {
            throw new AssertionError("refused: " + http.getResponseCode());
        }
        http.getInputStream().close();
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
