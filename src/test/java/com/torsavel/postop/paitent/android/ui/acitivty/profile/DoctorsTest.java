package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.service.interf.RelJumpService;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.msg.DoctorDetailActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {

    /**
     * J66: from my doctors (the server's action "sport.user.doctors", routed as the modules route
     * actions) find a doctor by region: city, hospital, doctor, the doctor's page, then apply to
     * join the team with a photo of the records; the backend keeps the application and its photo.
     */
    @Test
    public void findADoctorByRegionAndApplyWithAPhoto() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            MyDoctorActivity mine = myDoctors(host);
            assertTrue(AppHost.texts(mine.getWindow().getDecorView()).contains("李明医生团队"));

            mine.findViewById(R.id.tv_right).performClick();
            host.follow(AddDoctorActivity.class).findViewById(R.id.tv_search_by_hospital).performClick();
            CitySelectActivityV2 city = host.follow(CitySelectActivityV2.class);
            host.waitFor("the cities", () -> city.findViewById(R.id.gv_all_members) != null
                    && ((GridView) city.findViewById(R.id.gv_all_members)).getAdapter() != null);
            ProfileEditTest.clickItem((GridView) city.findViewById(R.id.gv_all_members), "北京");
            HospitalSelectActivity hospitals = host.follow(HospitalSelectActivity.class);
            ListView list = listOf(host, hospitals);
            assertEquals(2, list.getAdapter().getCount());
            ProfileEditTest.clickItem(list, "示例骨科医院");
            DoctorListByHospitalSelectActivity doctors = host.follow(DoctorListByHospitalSelectActivity.class);
            ProfileEditTest.clickItem(listOf(host, doctors), "马超");

            DoctorDetailActivity detail = host.follow(DoctorDetailActivity.class);
            host.waitFor("the doctor's page", () -> "马超".equals(MeTabTest.text(detail.getWindow().getDecorView(), R.id.tv_name)));
            assertEquals("示例骨科医院", MeTabTest.text(detail.getWindow().getDecorView(), R.id.tv_hospital));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_connect).getVisibility());
            detail.findViewById(R.id.iv_connect).performClick();

            ConnectDoctorActivtiy apply = host.follow(ConnectDoctorActivtiy.class);
            GridView photos = apply.findViewById(R.id.gv_gridView);
            photos.getAdapter().getView(photos.getAdapter().getCount() - 1, null, photos).performClick();
            ProfileEditTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
            ShadowActivity.IntentForResult camera = shadowOf(apply).getNextStartedActivityForResult();
            File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            shot.getParentFile().mkdirs();
            Files.copy(ProfileEditTest.picture(host, "record.png").toPath(), shot.toPath());
            shadowOf(apply).receiveResult(camera.intent, Activity.RESULT_OK, null);
            assertEquals("1/9", MeTabTest.text(apply.getWindow().getDecorView(), R.id.tv_photo_num));
            ((EditText) apply.findViewById(R.id.et_message)).setText("膝关节术后 三个月");
            apply.findViewById(R.id.tv_right).performClick();
            host.waitFor("the application sent", apply::isFinishing);

            JsonObject me = host.backend.store().data().getAsJsonObject("me");
            JsonObject application = me.getAsJsonArray("applications").get(0).getAsJsonObject();
            assertEquals("2012", application.get("doctorId").getAsString());
            assertEquals("演示用户", application.get("patientName").getAsString());
            assertEquals("膝关节术后三个月", application.get("comment").getAsString());
            JsonObject photo = me.getAsJsonArray("attachments").get(0).getAsJsonObject();
            assertEquals(photo.get("id").getAsString(), application.get("attachmentIds").getAsString());
            assertEquals("申请已提交，请等待医生审核", AppHost.lastToast());
        }
    }

    /**
     * J66: a doctor of my team: the doctor's page, a pennant sent and the page shared (to WeChat,
     * installed here) are kept by the backend; then finding a doctor by name shows the same
     * doctor as already related.
     */
    @Test
    public void myDoctorsPennantShareAndSearchByName() throws Exception {
        try (AppHost host = AppHost.loggedIn("13800000001")) {
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = "com.tencent.mm";
            shadowOf(host.app.getPackageManager()).installPackage(weChat);
            MyDoctorActivity mine = myDoctors(host);
            ProfileEditTest.clickText(mine.getWindow().getDecorView(), "王芳");

            DoctorDetailActivity detail = host.follow(DoctorDetailActivity.class);
            host.waitFor("the doctor's page", () -> "王芳".equals(MeTabTest.text(detail.getWindow().getDecorView(), R.id.tv_name)));
            assertEquals("收到锦旗  0", MeTabTest.text(detail.getWindow().getDecorView(), R.id.tv_champion_num));
            detail.findViewById(R.id.tv_send_jinqi).performClick();
            View send = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((EditText) ProfileEditTest.find(send, EditText.class).get(0)).setText("感谢王医生的耐心指导");
            ProfileEditTest.clickText(send, "发送");
            host.waitFor("the pennant sent", () -> "已送锦旗".equals(MeTabTest.text(detail.getWindow().getDecorView(), R.id.tv_send_jinqi)));
            assertEquals("收到锦旗  1", MeTabTest.text(detail.getWindow().getDecorView(), R.id.tv_champion_num));
            JsonObject pennant = host.backend.store().data().getAsJsonObject("me").getAsJsonArray("pennants").get(0).getAsJsonObject();
            assertEquals("2002", pennant.get("doctorId").getAsString());
            assertEquals("感谢王医生的耐心指导", pennant.get("message").getAsString());

            detail.findViewById(R.id.iv_right).performClick();
            host.step();
            ShadowDialog.getLatestDialog().findViewById(R.id.common_share_wechat).performClick();
            JsonArray shares = host.backend.store().data().getAsJsonObject("home").getAsJsonArray("shares");
            host.waitFor("the share recorded", () -> shares.size() > 0);
            assertTrue(shares.get(0).getAsJsonObject().get("url").getAsString().endsWith("/m/doctor/card/2002.do"));

            mine.findViewById(R.id.tv_right).performClick();
            host.follow(AddDoctorActivity.class).findViewById(R.id.tv_search_doctor).performClick();
            SearchDoctorActivity search = host.follow(SearchDoctorActivity.class);
            EditText key = search.findViewById(R.id.et_search);
            key.setText("王芳");
            assertEquals("搜索", MeTabTest.text(search.getWindow().getDecorView(), R.id.tv_right));
            search.findViewById(R.id.tv_right).performClick();
            ListView found = listOf(host, search);
            assertEquals(1, found.getAdapter().getCount());
            assertTrue(AppHost.texts(found.getAdapter().getView(0, null, found)).contains("已关联"));
        }
    }

    /**
     * Logged in on the main tabs, my doctors opened by the server's action for them. Frames come
     * only as the clock moves: the team rows size their names again on every layout.
     */
    static MyDoctorActivity myDoctors(AppHost host) {
        ShadowChoreographer.setPaused(true);
        host.launch();
        host.follow(MainTabActivity.class);
        RelJumpService rel = (RelJumpService) ARouter.getInstance().build("/app/rel").navigation(host.current());
        rel.JumpService(host.current(), DataComm.getActionFromRoot(host.app, "sport.user.doctors"));
        MyDoctorActivity mine = host.follow(MyDoctorActivity.class);
        host.waitFor("my doctors", () -> ((PullToRefreshListView) mine.findViewById(R.id.listView)).getRefreshableView().getAdapter() != null);
        host.step();
        return mine;
    }

    /** The list of a list screen, once it has rows. */
    static ListView listOf(AppHost host, Activity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        host.waitFor("rows on " + screen.getClass().getSimpleName(),
                () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }
}
