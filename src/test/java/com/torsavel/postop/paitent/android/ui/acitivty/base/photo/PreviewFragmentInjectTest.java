package com.torsavel.postop.paitent.android.ui.acitivty.base.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.FragmentActivity;

import cn.quateza.patient.resource.app.ModuleTestApplication;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.sdk.android.business.photo.CheckImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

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
