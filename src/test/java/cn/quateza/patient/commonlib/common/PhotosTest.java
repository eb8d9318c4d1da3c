package cn.quateza.patient.commonlib.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import backend.Backend;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.commonlib.Loopback;
import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.commonlib.base.rx.base.RxManager;
import cn.quateza.patient.commonlib.config.AppConfig;
import cn.quateza.patient.commonlib.widget.photopicker.ImagePicker;
import cn.quateza.patient.commonlib.widget.photopicker.bean.ImageItem;
import cn.quateza.patient.commonlib.widget.photopicker.ui.ImagesGridActivity;
import cn.quateza.patient.resource.app.ModuleTestApplication;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quateza.patient.domainlib.community.AliOssDomain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import rx.functions.Action1;

/**
 * J10 with the backend on 127.0.0.1: photos upload through the OSS SDK with the ticket the server
 * issues (the photo's bucket is on the server of the app's setting), and the photo browser
 * (/common/photo_browser) shows them, counting pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class PhotosTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Loopback.start();
        Loopback.logIn();
        AliOss.instance = null;
    }

    @After
    public void tearDown() {
        AliOss.instance = null;
        backend.stop();
    }

    private File photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** J10: two photos upload with the server's ticket and are browsed from the server. */
    @Test
    public void photos_uploadToTheBucket_andBrowse() throws Exception {
        File first = photo("first.png", Color.RED);
        File second = photo("second.png", Color.BLUE);
        Loopback.Answer<AliOssDomain> ticket = new Loopback.Answer<>();
        Http2Service.doHttp(AliOssDomain.class, new ActionDomain("", HttpPath.getHttpPath().host + AliOss.ALIYUN_OSS_TICKET, "", "GET"),
                null, null, ticket);
        AliOssDomain sts = ticket.await();
        final List<String> keys = new ArrayList<>();
        RxManager rxManager = new RxManager();
        rxManager.on("alioss_upload_success", new Action1<List<String>>() {
            @Override
            public void call(List<String> uploaded) {
                keys.addAll(uploaded);
            }
        });

        AliOss.instance = AliOss.getInstance(sts.accessKeyId, sts.accessKeySecret, sts.securityToken);
        new AliOss().ossUpload(Arrays.asList(first.getPath(), second.getPath()));
        Loopback.until(() -> keys.size() == 2);
        rxManager.clear();

        ArrayList<String> urls = new ArrayList<>();
        for (String key : keys) {
            assertTrue(key, key.startsWith("test/1001/") || key.startsWith("images/1001/"));
            urls.add(AppConfig.getOriginalImgUrl(key));
        }
        assertArrayEquals(Files.readAllBytes(first.toPath()), get(urls.get(0)));
        assertArrayEquals(Files.readAllBytes(second.toPath()), get(urls.get(1)));

        ARouter.getInstance().build(RouterList.COMMON_PHOTO_BROWSER).withStringArrayList("EXTRA_FLAG", urls)
                .withInt("extra_position", 1).navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, started).setup().get();
        TextView counter = (TextView) browser.findViewById(R.id.tv_current_position);
        assertEquals("2/2", counter.getText().toString());
        ((ViewPager) browser.findViewById(R.id.viewPager)).setCurrentItem(0);
        assertEquals("1/2", counter.getText().toString());
    }

    /**
     * J10 picking: the photo dialog's album choice opens the picker grid; its camera cell takes a
     * photo, which reaches the picker's listener.
     */
    @Test
    public void pickPhoto_withTheCamera_reachesTheListener() throws Exception {
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<ImageItem> picked = new ArrayList<>();
        PhotoDialog dialog = new PhotoDialog();
        dialog.setListener(new PhotoDialog.onClickListener() {
            @Override
            public void click(int position) {
                if (position == PhotoDialog.TYPE_ALBUM) {
                    ImagePicker.getInstance().setSelectLimit(3);
                    ImagePicker.getInstance().pickMulti(host, true, new ImagePicker.OnImagePickCompleteListener() {
                        @Override
                        public void onImagePickComplete(List<ImageItem> items) {
                            picked.addAll(items);
                        }
                    });
                }
            }
        });
        dialog.show(host.getSupportFragmentManager(), "");
        Loopback.until(() -> true);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_photo_album).performClick();

        Intent gridIntent = shadowOf(host).getNextStartedActivity();
        ImagesGridActivity grid = Robolectric.buildActivity(ImagesGridActivity.class, gridIntent).setup().get();
        GridView cells = (GridView) grid.findViewById(R.id.common_picker_grid);
        cells.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(photo("shot.png", Color.GREEN).toPath(), shot.toPath());
        shadowOf(grid).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertEquals(1, picked.size());
        assertEquals(shot.getPath(), picked.get(0).path);
        assertTrue(grid.isFinishing());
        ImagePicker.getInstance().onDestroy();
    }
}
