package cn.quateza.patient.blur;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.android.arouter.facade.Postcard;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import testsupport.AppHost;

/**
 * The blur jobs' way in: the app launched logged in on the backend's seeded session (testsupport
 * AppHost) up to its main tabs, then the blur screens opened by their routes as the app opens them;
 * and what another phone of the same user sends to the backend.
 */
public final class BlurHost {

    public static final String MOBILE = "13800000001";
    public static final String TOKEN = "demo-session-1001";

    private BlurHost() {
    }

    /** The app from its launcher to the main tabs, logged in. */
    public static AppHost launched() throws Exception {
        AppHost host = AppHost.loggedIn(MOBILE);
        // ARouter initialises once per JVM and keeps the first test's Application for navigation()
        // without a context; each test has its own Application.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, host.app);
        host.launch();
        host.follow(MainTabActivity.class);
        return host;
    }

    /** Opens a route from the current screen and follows the app to the screen it shows. */
    public static <T extends Activity> T open(AppHost host, Postcard route, Class<T> screen) {
        route.navigation(host.current());
        return host.follow(screen);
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
        http.setRequestProperty("X-Ca-Token", TOKEN);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (http.getResponseCode() != 200) {
            throw new AssertionError("refused: " + http.getResponseCode());
        }
        http.getInputStream().close();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A list of the page, measured and laid out on a 1080 x 1920 screen so its rows exist. */
    public static RecyclerView laidOut(View page, int id) {
        RecyclerView list = page.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
