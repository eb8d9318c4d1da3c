package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import backend.Backend;

import cn.quateza.patient.commonlib.config.AppConstants;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.daomodule.data.AppActionDBDAO;
import cn.quateza.patient.login.view.LoginActivity;
import cn.quateza.patient.login.view.MobileLoginActivity;
import cn.quateza.patient.resource.app.AppManager;
import cn.quateza.patient.resource.domain.UserDomain;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The app in its host, for tests: the backend stand-in on 127.0.0.1, the base-URL setting written
 * as ServerListActivity writes it (so HttpPath points there), the manifest's launcher Activity
 * under Robolectric with the real Application, and the app's own navigation followed: each step
 * lets 100 ms of the app's clock pass on the main looper and gives the background work time; every
 * Activity the app started in that step (ARouter or startActivity) is then built and becomes
 * current(). Start with {@link #start()} (guide seen, logged out), {@link #firstStart()} or
 * {@link #loggedIn(String)} (a session of the backend's seed), then {@link #launch()},
 * {@link #follow(Class)}, {@link #login(String)}; close() destroys the screens and stops the backend.
 */
public final class AppHost implements AutoCloseable {
    private static final long TIMEOUT_MS = 20000;
    private static final Duration STEP = Duration.ofMillis(100);

    public final Backend backend;
    public final Application app;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final List<Intent> started = new ArrayList<>();
    private Activity current;

    /** A new install: the first-run guide comes after the splash. */
    public static AppHost firstStart() throws IOException {
        return new AppHost(true, null);
    }

    /** The guide was seen before; nobody is logged in. */
    public static AppHost start() throws IOException {
        return new AppHost(false, null);
    }

    /** Logged in on the seeded session of this mobile (token and user stored as a login stores them). */
    public static AppHost loggedIn(String mobile) throws IOException {
        return new AppHost(false, mobile);
    }

    private AppHost(boolean firstStart, String mobile) throws IOException {
        backend = Backend.start(0);
        app = RuntimeEnvironment.getApplication();
        // What earlier tests of this JVM left in the app's statics and database.
        AppManager.getAppManager().finishAllActivity();
        DataComm.logout(app, true);
        AppActionDBDAO.getInstance(app).delActionDomain();
        AppConstants.PUSHACTION = null;
        // ARouter keeps the context of the first Application of this JVM and would start screens there.
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
            // ButterKnife's click debounce waits for its re-enable on the main looper, which ends
            // with the test that clicked last.
            java.lang.reflect.Field clicks = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            clicks.setAccessible(true);
            clicks.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }

        SharedPreferencesTool.clearEditor(app);
        SharedPreferencesTool.setEditor(app, "BaseUrl", backend.baseUrl());
        SharedPreferencesTool.setEditor(app, "BaseHttpsUrl", backend.baseUrl());
        SharedPreferencesTool.setEditor(app, "BaseHttpName", "(自定)");
        SharedPreferencesTool.setEditor(app, PathUtil.SP_GUIDE_FIRST_START, firstStart);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (mobile != null) {
            seedSession(mobile);
        }
    }

    private void seedSession(String mobile) throws IOException {
        String token = null;
        for (Map.Entry<String, String> s : backend.store().seededSessions().entrySet()) {
            if (s.getValue().equals(mobile)) {
                token = s.getKey();
            }
        }
        if (token == null) {
            throw new IllegalArgumentException("no seeded session for " + mobile);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/sports/api/sport/user/profile").openConnection();
        c.setRequestProperty("X-Ca-Token", token);
        JsonObject body;
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            body = new JsonParser().parse(in).getAsJsonObject();
        }
        DataComm.setToken(app, token);
        DataComm.setUserDomain(app, new Gson().fromJson(body.get("data"), UserDomain.class));
    }

    /** Starts the manifest's launcher Activity and returns it. */
    public Activity launch() {
        return build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Builds (create, start, resume) the Activity of an Intent, as the system would, and makes it current. */
    public Activity build(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            controllers.add(controller);
            current = controller.get();
            controller.setup();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("not in the build: " + intent, e);
        }
    }

    /** One step: the main looper runs 100 ms of app time, then every Activity started meanwhile is built. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(STEP);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        List<Intent> next = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            next.add(intent);
        }
        // A screen that finished goes on to its end, as the system takes it down.
        for (ActivityController<? extends Activity> controller : controllers) {
            Activity a = controller.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Robolectric hands the newest first.
        Collections.reverse(next);
        for (Intent i : next) {
            started.add(i);
            if (i.getComponent() != null) {
                build(i);
            }
        }
    }

    /** Steps until the condition holds. */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited for " + what + "; on " + describe());
            }
            step();
        }
    }

    /** Follows the app's navigation until a screen of this type is current and not finishing. */
    public <T extends Activity> T follow(Class<T> screen) {
        waitFor(screen.getSimpleName(), () -> screen.isInstance(current) && !current.isFinishing());
        return screen.cast(current);
    }

    /**
     * Logs in through the login screens: from the main login to the mobile login, a code asked
     * for and read from the backend's SMS log, then on to the main tabs.
     */
    public MainTabActivity login(String mobile) {
        follow(LoginActivity.class).findViewById(cn.quateza.patient.login.R.id.btn_mobile_login).performClick();
        MobileLoginActivity screen = follow(MobileLoginActivity.class);
        int sent = backend.smsLog().size();
        ((EditText) screen.findViewById(cn.quateza.patient.login.R.id.et_mobile)).setText(mobile);
        screen.findViewById(cn.quateza.patient.login.R.id.btn_code).performClick();
        waitFor("an SMS code to " + mobile, () -> backend.smsLog().size() > sent);
        ((EditText) screen.findViewById(cn.quateza.patient.login.R.id.et_code)).setText(backend.lastSmsCode(mobile));
        screen.findViewById(cn.quateza.patient.login.R.id.btn_login).performClick();
        return follow(MainTabActivity.class);
    }

    public Activity current() {
        return current;
    }

    /** Every Intent the app started an Activity with, oldest first. */
    public List<Intent> startedActivities() {
        return started;
    }

    /** The texts of the shown text views (buttons and fields too) under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The text of the last toast shown (the app's toasts carry their own layout), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            List<String> texts = texts(toast.getView());
            return texts.isEmpty() ? null : texts.get(0);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private String describe() {
        return current == null ? "no screen" : current.getClass().getSimpleName()
                + (current.isFinishing() ? " (finishing)" : "") + " " + texts(current.getWindow().getDecorView());
    }

    @Override
    public void close() {
        Collections.reverse(controllers);
        for (ActivityController<? extends Activity> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that already ended
            }
        }
        AppManager.getAppManager().finishAllActivity();
        try {
            backend.stop();
        } catch (RuntimeException e) {
            // stopped by the test already
        }
    }
}
