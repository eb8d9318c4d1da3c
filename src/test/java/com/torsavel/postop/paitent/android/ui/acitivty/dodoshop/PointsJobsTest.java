package com.torsavel.postop.paitent.android.ui.acitivty.dodoshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Arrays;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.html.JavascriptInterface;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.CashOutActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.CashOutResultActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.DxwChargeFailedActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.DxwChargeHomeActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyCashActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyDoctorActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyDxwActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.WebDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {

    /**
     * J68: from the health tab's notice, the points shop lists its coupons; my coupons show by
     * status; a coupon code is redeemed, and a wrong code gets the screen's message.
     */
    @Test
    public void j68_shop_myCoupons_codes() throws Exception {
        try (AppHost host = AppHost.loggedIn(PointsSteps.PATIENT)) {
            DxwShopMallActivity shop = PointsSteps.openShop(host);
            assertEquals(Arrays.asList("康复护膝8折券", "心率带50元抵扣券", "营养早餐免费券"), PointsSteps.coupons(shop));

            shop.findViewById(R.id.tv_right).performClick();
            MyCouponActivity mine = host.follow(MyCouponActivity.class);
            mine.findViewById(R.id.rb_second).performClick();
            host.waitFor("the used coupons", () -> AppHost.texts(mine.getWindow().getDecorView()).contains("券号:C10000001"));
            mine.findViewById(R.id.rb_third).performClick();
            host.waitFor("the expired coupons", () -> AppHost.texts(mine.getWindow().getDecorView()).contains("券号:C10000002"));

            mine.findViewById(R.id.tv_right).performClick();
            ExchangeCouponActivity exchange = host.follow(ExchangeCouponActivity.class);
            ((EditText) exchange.findViewById(R.id.et_exchange_num)).setText("KF2024XXXX");
            exchange.findViewById(R.id.tv_right).performClick();
            host.waitFor("the refusal", () -> PointsSteps.dialog("兑换失败") != null);
            assertEquals("兑换码不存在", PointsSteps.message(PointsSteps.dialog("兑换失败")));

            ((EditText) exchange.findViewById(R.id.et_exchange_num)).setText("KF2024GIFT");
            exchange.findViewById(R.id.tv_right).performClick();
            host.waitFor("the coupon got", () -> PointsSteps.points(host).getAsJsonArray("owned").size() == 3);
            host.waitFor("the success", () -> PointsSteps.dialog("兑换成功") != null);
            assertEquals("您已获得康复课程9折券", PointsSteps.message(PointsSteps.dialog("兑换成功")));
            PointsSteps.dialog("兑换成功").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            exchange.onBackPressed();
            host.waitFor("back to my coupons", exchange::isFinishing);
            PointsSteps.backTo(host, mine);
            mine.findViewById(R.id.rb_first).performClick();
            host.waitFor("the usable coupon", () -> AppHost.texts(mine.getWindow().getDecorView()).contains("康复课程9折券"));
        }
    }

    /**
     * J69: the Me tab's welfare entry opens the credits mall the backend serves; a goods item opens
     * in a new page (dbnewopen), is exchanged for points, and going back (dbbackrefresh) reloads the
     * mall with the points left.
     */
    @Test
    public void j69_welfareCreditsMall() throws Exception {
        try (AppHost host = AppHost.loggedIn(PointsSteps.PATIENT)) {
            MainTabActivity main = PointsSteps.start(host);
            PointsSteps.meTab(host, main).findViewById(R.id.ll_fuli).performClick();
            FuliActivity mall = host.follow(FuliActivity.class);
            WebView web = mall.findViewById(R.id.mWebView);
            String page = PointsSteps.fetch(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastAdditionalHttpHeaders());
            assertTrue(page.contains("我的积分：30"));

            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PointsSteps.link(page, "item/g1"));
            host.waitFor("the goods page", () -> host.current() != mall && host.current() instanceof FuliActivity);
            FuliActivity goods = (FuliActivity) host.current();
            WebView goodsWeb = goods.findViewById(R.id.mWebView);
            String item = PointsSteps.fetch(shadowOf(goodsWeb).getLastLoadedUrl(), shadowOf(goodsWeb).getLastAdditionalHttpHeaders());
            shadowOf(goodsWeb).getWebViewClient().shouldOverrideUrlLoading(goodsWeb, PointsSteps.link(item, "exchange/g1"));
            String done = PointsSteps.fetch(shadowOf(goodsWeb).getLastLoadedUrl(), shadowOf(goodsWeb).getLastAdditionalHttpHeaders());
            assertTrue(done.contains("剩余积分：10"));

            shadowOf(goodsWeb).getWebViewClient().shouldOverrideUrlLoading(goodsWeb, PointsSteps.link(done, "dbbackrefresh"));
            assertTrue(goods.isFinishing());
            shadowOf(mall).receiveResult(host.startedActivities().get(host.startedActivities().size() - 1),
                    shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
            String again = PointsSteps.fetch(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastAdditionalHttpHeaders());
            assertTrue(again.contains("我的积分：10"));
            assertEquals(1, PointsSteps.points(host).getAsJsonArray("welfareOrders").size());
        }
    }

    /**
     * J70: from the shop, my reassurance points show their tasks (sharing a doctor opens my doctors)
     * and detail; a top-up creates an order on the server and asks WeChat Pay, which is not here:
     * the screen says so, the order stays unpaid and the failed page shows.
     */
    @Test
    public void j70_reassurancePoints_topUpUnpaid() throws Exception {
        try (AppHost host = AppHost.loggedIn(PointsSteps.PATIENT)) {
            MyDxwActivity points = PointsSteps.myPoints(host, PointsSteps.openShop(host));
            points.findViewById(R.id.rb_my_play).performClick();
            host.waitFor("the tasks", () -> AppHost.texts(points.getWindow().getDecorView()).containsAll(
                    Arrays.asList("每日签到", "上传头像", "推荐给好友")));
            ShadowChoreographer.setPaused(true);
            PointsSteps.click(points.getWindow().getDecorView(), "分享医生");
            MyDoctorActivity doctors = host.follow(MyDoctorActivity.class);
            host.waitFor("my doctors", () -> AppHost.texts(doctors.getWindow().getDecorView()).contains("李明医生团队"));
            points.findViewById(R.id.rb_dxw_detail).performClick();
            host.waitFor("the detail", () -> AppHost.texts(points.getWindow().getDecorView()).containsAll(
                    Arrays.asList("首次登录", "+20")));

            points.findViewById(R.id.tv_goto_charge).performClick();
            DxwChargeHomeActivity charge = host.follow(DxwChargeHomeActivity.class);
            host.waitFor("the rate", () -> ((TextView) charge.findViewById(R.id.tv_charge_rate)).getText().toString().contains("10:1"));
            ((EditText) charge.findViewById(R.id.et_charge_count)).setText("20");
            assertEquals("￥ 2.00", ((TextView) charge.findViewById(R.id.tv_pay_count)).getText().toString());
            charge.findViewById(R.id.btn_charge_commit).performClick();

            host.follow(DxwChargeFailedActivity.class);
            assertEquals("对不起，您暂时无法进行微信支付", AppHost.lastToast());
            JsonObject order = PointsSteps.points(host).getAsJsonArray("orders").get(0).getAsJsonObject();
            assertEquals(20, order.get("quantity").getAsInt());
            assertEquals(200, order.get("amount").getAsInt());
            assertFalse(order.get("paid").getAsBoolean());
        }
    }

    /**
     * J71: the Me tab's cash opens my wallet records; a withdrawal to the bound WeChat reaches the
     * server and the result page shows it.
     */
    @Test
    public void j71_walletRecords_withdraw() throws Exception {
        try (AppHost host = AppHost.loggedIn(PointsSteps.PATIENT)) {
            PointsSteps.account(host).addProperty("bindWeChat", true);
            MainTabActivity main = PointsSteps.start(host);
            PointsSteps.meTab(host, main).findViewById(R.id.id_layout_money).performClick();
            MyCashActivity wallet = host.follow(MyCashActivity.class);
            host.waitFor("the records", () -> AppHost.texts(wallet.getWindow().getDecorView()).containsAll(
                    Arrays.asList("￥12.80", "(可提现12.80)", "运动红包", "+4.80")));

            wallet.findViewById(R.id.ll_goto_charge).performClick();
            CashOutActivity out = host.follow(CashOutActivity.class);
            assertEquals("12.80", ((TextView) out.findViewById(R.id.id_cash_amount)).getText().toString());
            ((EditText) out.findViewById(R.id.et_charge_count)).setText("10");
            out.findViewById(R.id.btn_charge_commit).performClick();

            CashOutResultActivity result = host.follow(CashOutResultActivity.class);
            assertEquals(View.VISIBLE, result.findViewById(R.id.id_result_success_view).getVisibility());
            assertEquals("10.00", ((TextView) result.findViewById(R.id.tv_pay_money_count)).getText().toString());
            assertEquals("W000001", ((TextView) result.findViewById(R.id.tv_order_code)).getText().toString());
            assertEquals(280, PointsSteps.account(host).get("cashAmount").getAsInt());
        }
    }

    /**
     * J72: the points task "recommend to friends" opens the recommend page; its button hands the
     * share to the app, which shares through the share panel (WeChat here); the server records it.
     */
    @Test
    public void j72_recommendTheApp() throws Exception {
        try (AppHost host = AppHost.loggedIn(PointsSteps.PATIENT)) {
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = "com.tencent.mm";
            shadowOf(host.app.getPackageManager()).installPackage(weChat);
            MyDxwActivity points = PointsSteps.myPoints(host, PointsSteps.openShop(host));
            points.findViewById(R.id.rb_my_play).performClick();
            host.waitFor("the tasks", () -> AppHost.texts(points.getWindow().getDecorView()).contains("推荐给好友"));
            PointsSteps.click(points.getWindow().getDecorView(), "推荐给好友");

            WebDetailActivity page = host.follow(WebDetailActivity.class);
            WebView web = page.findViewById(R.id.webview_content);
            String html = PointsSteps.fetch(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastAdditionalHttpHeaders());
            ((JavascriptInterface) shadowOf(web).getJavascriptInterface(JavascriptInterface.JavascriptMethodName))
                    .IntentRedirectInterface(PointsSteps.bridgeCall(html));
            host.waitFor("the share panel", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.common_share_wechat) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.common_share_wechat).performClick();

            host.waitFor("the share recorded", () -> PointsSteps.shares(host, "8").size() == 1);
            JsonObject share = PointsSteps.shares(host, "8").get(0);
            assertEquals("推荐给好友", share.get("title").getAsString());
            host.waitFor("the thanks", () -> PointsSteps.dialog("分享成功") != null);
        }
    }
}
