package testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (no test; surefire's default includes skip it):
 * {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.account=13800000001]}.
 * Starts the backend stand-in and the app in its host (the manifest's launcher, the real
 * Application), follows the app's own navigation to the first screen that waits for the user (the
 * login, or with start.account, the mobile of a session in the backend's seed, the main tabs),
 * prints the screen's texts and saves a screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String account = System.getProperty("start.account", "");
        try (AppHost host = account.isEmpty() ? AppHost.start() : AppHost.loggedIn(account)) {
            System.out.println("backend " + host.backend.baseUrl());
            Activity launcher = host.launch();
            // The launcher moves on by itself; the first other screen that stays is the one waiting.
            host.waitFor("a screen waiting for the user", () -> stays(host, launcher));
            Activity screen = host.current();
            View root = screen.getWindow().getDecorView();
            System.out.println("screen " + screen.getClass().getName());
            for (String text : AppHost.texts(root)) {
                System.out.println("  " + text);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog");
                for (String text : AppHost.texts(dialog.getWindow().getDecorView())) {
                    System.out.println("  " + text);
                }
            }
            File out = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream file = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
            }
            System.out.println("screenshot " + out.getAbsolutePath());
        }
    }

    private Activity seen;
    private int steady;

    /** True once a screen other than the launcher has stayed current for 2 s of app time. */
    private boolean stays(AppHost host, Activity launcher) {
        Activity now = host.current();
        if (now == launcher || now.isFinishing() || now != seen) {
            seen = now;
            steady = 0;
            return false;
        }
        return ++steady >= 20;
    }
}
