package com.torsavel.postop.paitent.android.ui.acitivty.base.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import cn.quateza.patient.resource.app.ModuleTestApplication;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.sdk.android.business.photo.CheckImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * J10 (photo preview): the layer's fragments get their @ViewInject fields from the layout they
 * inflate (BaseFragment.onCreateView), before initUI uses them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class PreviewFragmentInjectTest {

    @Test
    public void viewInjectFillsTheFieldFromTheLayout() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(activity);
        PreviewFragment fragment = new PreviewFragment("http://127.0.0.1:1/photo.jpg");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertSame(fragment.getView().findViewById(R.id.iv_photo), fragment.iv_photo);
    }

    /** J10: a local photo taken turned (its EXIF says so) is previewed upright, turned once. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void turnedPhotoIsPreviewedUpright() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(activity);
        PreviewFragment fragment = new PreviewFragment("file://" + photo.getPath());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        Drawable loading = fragment.iv_photo.getDrawable();
        for (int i = 0; i < 50 && fragment.iv_photo.getDrawable() == loading; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) fragment.iv_photo.getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(40, shown.getHeight());
    }

    /** J10: after a rotation the system makes the preview again, and it shows the same photo. */
    @Test
    public void rotationKeepsThePhoto() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(controller.get());
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PreviewFragment("http://127.0.0.1:1/photo.jpg")).commitNow();

        controller.recreate();

        PreviewFragment again = (PreviewFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("http://127.0.0.1:1/photo.jpg", again.photoUrl);
    }
}
