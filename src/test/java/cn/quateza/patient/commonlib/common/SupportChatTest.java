package cn.quateza.patient.commonlib.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import backend.Backend;
import cn.quateza.patient.commonlib.Loopback;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.resource.app.ModuleTestApplication;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.standin.ServiceChatActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * J11: customer service as About, Me, group detail and course call it, with the support info the
 * server gave at the start (backend on 127.0.0.1) and the customer-service stand-in initialised as
 * the Application does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class SupportChatTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Loopback.start();
        Loopback.logIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** J11: the chat opens with the support action's title and source. */
    @Test
    public void supportChat_opensWithTheServersSupportAction() {
        Application app = RuntimeEnvironment.getApplication();
        QiyuSupprotHelper.initQiYuKefu(app, AppConfig.getQiyuKey());

        QiyuSupprotHelper.goSupportChat(app);

        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ServiceChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("在线客服", chat.getStringExtra(ServiceChatActivity.EXTRA_TITLE));
        ConsultSource source = (ConsultSource) chat.getSerializableExtra(ServiceChatActivity.EXTRA_SOURCE);
        assertEquals(backend.baseUrl() + "/m/support.html", source.uri);
    }

    /** J11: support tapped on a screen before the service is ready; after that screen is gone the service's pictures still load. */
    @Test
    public void supportTappedBeforeReady_picturesLoadAfterTheScreenIsGone() throws Exception {
        Unicorn.init(RuntimeEnvironment.getApplication(), null, null, null);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        QiyuSupprotHelper.goSupportChat(screen.get());
        screen.destroy();

        Field loader = Unicorn.class.getDeclaredField("imageLoader");
        loader.setAccessible(true);
        ((UnicornImageLoader) loader.get(null)).loadImage(backend.baseUrl() + "/files/img/support.png", 40, 40, null);
    }
}
