package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.quateza.patient.commonlib.data.DataComm;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.login.PerfectInfoActivityV2;
import com.torsavel.postop.paitent.android.ui.widgets.scaleruler.utils.DrawUtil;
import com.torsavel.postop.paitent.android.ui.widgets.wheelview.WheelView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /**
     * J65: edit my profile (opened by its route, as the user's page opens it): a picture picked
     * from the album and cropped (the host plays the gallery and the crop) becomes the avatar,
     * name, sex, birthday and region are changed; saving uploads the avatar and the fields, the
     * backend keeps them and the Me tab shows the new name.
     */
    @Test
    public void editProfileWithCroppedAvatar() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            View me = MeTabTest.meTab(host);
            shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
            ARouter.getInstance().build("/app/profile_edit").navigation(host.current());
            ProfileDetailActivity edit = host.follow(ProfileDetailActivity.class);

            // avatar: album, then crop
            edit.findViewById(R.id.rl_head).performClick();
            idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.common_photo_album).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            File picture = picture(host, "album.png");
            shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            cropped.getParentFile().mkdirs();
            Files.copy(picture.toPath(), cropped.toPath());
            shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

            // name
            edit.findViewById(R.id.rl_name).performClick();
            ShadowActivity.IntentForResult nameAsked = shadowOf(edit).getNextStartedActivityForResult();
            ChangeNameActivity name = host.follow(ChangeNameActivity.class);
            ((EditText) name.findViewById(R.id.et_name)).setText(" 演示新名 ");
            name.findViewById(R.id.tv_right).performClick();
            assertTrue(name.isFinishing());
            shadowOf(edit).receiveResult(nameAsked.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());

            // sex and birthday through the pickers
            edit.findViewById(R.id.rl_sex).performClick();
            pick(1);
            edit.findViewById(R.id.rl_birth).performClick();
            pick(1985, 6, 15);

            // region
            edit.findViewById(R.id.rl_address).performClick();
            ShadowActivity.IntentForResult regionAsked = shadowOf(edit).getNextStartedActivityForResult();
            CitySelectActivityV2 city = host.follow(CitySelectActivityV2.class);
            host.waitFor("the cities", () -> city.findViewById(R.id.gv_all_members) != null
                    && ((GridView) city.findViewById(R.id.gv_all_members)).getAdapter() != null);
            clickItem((GridView) city.findViewById(R.id.gv_all_members), "上海");
            assertTrue(city.isFinishing());
            shadowOf(edit).receiveResult(regionAsked.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());

            assertEquals("演示新名", MeTabTest.text(edit.getWindow().getDecorView(), R.id.tv_name));
            assertEquals("女", MeTabTest.text(edit.getWindow().getDecorView(), R.id.tv_sex));
            assertEquals("1985-06-15", MeTabTest.text(edit.getWindow().getDecorView(), R.id.tv_birth));
            assertEquals("上海", MeTabTest.text(edit.getWindow().getDecorView(), R.id.tv_address));

            edit.findViewById(R.id.tv_right).performClick();
            host.waitFor("the profile saved", edit::isFinishing);

            JsonObject account = host.backend.store().accountByMobile("13800000001");
            assertEquals("演示新名", account.get("name").getAsString());
            assertEquals(1, account.get("sex").getAsInt());
            assertEquals(LocalDate.of(1985, 6, 15).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                    account.get("birthday").getAsLong());
            assertEquals("310100", account.get("region").getAsString());
            assertEquals("上海市", account.get("regionFullName").getAsString());
            try (InputStream in = new URL(account.get("photo").getAsString()).openStream()) {
                assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
            }
            assertEquals("演示新名", DataComm.getUserDomain(host.app).name);
            host.step();
            assertEquals("演示新名", MeTabTest.text(me, R.id.tv_name));
        }
    }

    /**
     * J65: complete the profile after signing up (a new account; opened by its route with the
     * user, as the health steward opens it): avatar picked, cropped and uploaded at once, name,
     * sex, birthday from the date wheels, height and weight dragged on the rulers; the backend
     * keeps them.
     */
    @Test
    public void completeProfileAfterSignUp() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.launch();
            host.login("13900000009");
            ARouter.getInstance().build("/app/fillProfile")
                    .withSerializable("extra_userdomain", DataComm.getUserDomain(host.app)).navigation(host.current());
            PerfectInfoActivityV2 fill = host.follow(PerfectInfoActivityV2.class);

            fill.findViewById(R.id.iv_round_head).performClick();
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册选择");
            ShadowActivity.IntentForResult pick = shadowOf(fill).getNextStartedActivityForResult();
            File picture = picture(host, "me.png");
            shadowOf(fill).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            ShadowActivity.IntentForResult crop = shadowOf(fill).getNextStartedActivityForResult();
            File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            cropped.getParentFile().mkdirs();
            Files.copy(picture.toPath(), cropped.toPath());
            shadowOf(fill).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
            host.waitFor("the avatar uploaded", () -> "头像上传成功".equals(AppHost.lastToast()));

            ((EditText) fill.findViewById(R.id.tv_user_name)).setText("新用户");
            fill.findViewById(R.id.cb_female).performClick();
            fill.findViewById(R.id.tv_age).performClick();
            View dates = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((WheelView) dates.findViewById(R.id.dialog_wheelView_first)).setCurrentItem(1990 - 1930);
            ((WheelView) dates.findViewById(R.id.dialog_wheelView_second)).setCurrentItem(4);
            ((WheelView) dates.findViewById(R.id.dialog_wheelView_third)).setCurrentItem(9);
            dates.findViewById(R.id.btn_sure).performClick();
            assertEquals("1990-05-10", MeTabTest.text(fill.getWindow().getDecorView(), R.id.tv_age));
            drag(fill.findViewById(R.id.ruler_height), 7);
            drag(fill.findViewById(R.id.ruler_weight), 30);
            assertEquals("172cm", MeTabTest.text(fill.getWindow().getDecorView(), R.id.tv_height));
            assertEquals("58kg", MeTabTest.text(fill.getWindow().getDecorView(), R.id.tv_weight));

            fill.findViewById(R.id.btn_submit).performClick();
            host.waitFor("the profile completed", fill::isFinishing);
            JsonObject account = host.backend.store().accountByMobile("13900000009");
            assertEquals("新用户", account.get("name").getAsString());
            assertEquals(1, account.get("sex").getAsInt());
            assertEquals(LocalDate.of(1990, 5, 10).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                    account.get("birthday").getAsLong());
            assertEquals(172f, account.get("height").getAsFloat(), 0.01f);
            assertEquals(58f, account.get("weight").getAsFloat(), 0.01f);
            try (InputStream in = new URL(account.get("photo").getAsString()).openStream()) {
                assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
            }
        }
    }

    /** Drags a ruler by whole ticks to the left (larger values), as a finger would. */
    static void drag(View ruler, int ticks) {
        float spacing = DrawUtil.dip2px(10);
        float x = 10 + ticks * spacing;
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Taps the text, or the nearest view around it that takes taps. */
    static void clickText(View root, String text) {
        for (View v : find(root, TextView.class)) {
            if (((TextView) v).getText().toString().equals(text)) {
                View target = v;
                while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small PNG in the app's files, as a gallery or camera would hand one over. */
    static File picture(AppHost host, String name) throws Exception {
        File file = new File(host.app.getFilesDir(), name);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, x < 32 ? 0x2E7D32 : 0xFFFFFF);
            }
        }
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    /** Sets the wheels of the picker dialog shown last and confirms. */
    static void pick(int... values) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> wheels = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) wheels.get(i)).setValue(values[i]);
        }
        for (View button : find(dialog.getWindow().getDecorView(), Button.class)) {
            if (((Button) button).getText().toString().equals(dialog.getContext().getString(android.R.string.ok))) {
                button.performClick();
            }
        }
        idle();
    }

    static List<View> find(View view, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    /** Taps the row of an adapter view whose text is this. */
    static void clickItem(android.widget.AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppHost.texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
