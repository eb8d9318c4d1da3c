package com.torsavel.postop.paitent.android.ui.acitivty.dodoshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.CashOutActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.DxwChargeHomeActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.DxwChargeSuccessActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyCashActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyDxwActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.WebDetailActivity;
import com.torsavel.postop.paitent.android.wxapi.WXPayEntryActivity;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PointsRulesTest {

    /**
     * J68: a shop coupon's detail offers what the points and stock allow: an exchange that takes the
     * points (then "exchanged"), too few points with the way to get more, sold out.
     */
    @Test
    public void couponDetail_exchange_tooFewPoints_soldOut() throws Exception {
        try (AppHost host = AppHost.loggedIn(PointsSteps.PATIENT)) {
            DxwShopMallActivity shop = PointsSteps.openShop(host);
            Button deal = openCoupon(host, shop, 1, "康复护膝8折券", "立即兑换");
            deal.performClick();
            assertEquals("确定用20定心丸兑换康复护膝8折券吗？", PointsSteps.message(PointsSteps.dialog("兑换")));
            PointsSteps.dialog("兑换").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.waitFor("exchanged", () -> "已兑换".equals(deal.getText().toString()));
            assertFalse(deal.isEnabled());
            assertEquals(10, PointsSteps.account(host).get("points").getAsInt());
            assertEquals(49, PointsSteps.points(host).getAsJsonArray("coupons").get(0).getAsJsonObject().get("stock").getAsInt());

            Button tooDear = openCoupon(host, shop, 2, "心率带50元抵扣券", "定心丸不足");
            assertFalse(tooDear.isEnabled());
            View more = host.current().findViewById(R.id.tv_get_dxw);
            assertEquals(View.VISIBLE, more.getVisibility());
            more.performClick();
            host.follow(MyDxwActivity.class);

            assertFalse(openCoupon(host, shop, 3, "营养早餐免费券", "已抢光").isEnabled());
        }
    }

    /** J68: a pull-down refresh of the shop shows the coupons the server lists now (one more on sale). */
    @Test
    public void shop_refresh_showsTheCouponsOnSaleNow() throws Exception {
        try (AppHost host = AppHost.loggedIn(PointsSteps.PATIENT)) {
            DxwShopMallActivity shop = PointsSteps.openShop(host);
            PointsSteps.points(host).getAsJsonArray("coupons").get(3).getAsJsonObject().addProperty("inShop", true);
            shop.onPullDownToRefresh();
            host.waitFor("the coupon put on sale", () -> PointsSteps.coupons(shop).contains("康复课程9折券"));
        }
    }

    /** The coupon at this list position opened from the shop; its detail's button once it reads so. */
    private static Button openCoupon(AppHost host, DxwShopMallActivity shop, int position, String name, String button) {
        ListView list = ((PullToRefreshListView) shop.findViewById(R.id.listView)).getRefreshableView();
        list.setSelection(position);
        host.step();
        android.app.Activity before = host.current();
        assertTrue(PointsSteps.click(list, name));
        host.waitFor("the detail of " + name, () -> host.current() != before && host.current() instanceof WebDetailActivity);
        WebDetailActivity detail = (WebDetailActivity) host.current();
        Button deal = detail.findViewById(R.id.bt_make_deal);
        host.waitFor(button, () -> button.equals(deal.getText().toString()));
        return deal;
    }

    /**
     * J70: fewer than 10 points cannot be ordered; when WeChat (set up by this test) reports the
     * pay done, the success page shows the order the server made and WeChat's prepay id. Nothing
     * here marks the order paid on the server: only WeChat's notice to the server could.
     */
    @Test
    public void topUp_paidInWeChat_showsTheOrder() throws Exception {
        List<PayReq> asked = new ArrayList<>();
        WXAPIFactory.maker = (context, appId) -> new PaidWeChat(context, asked);
        try (AppHost host = AppHost.loggedIn(PointsSteps.PATIENT)) {
            MyDxwActivity points = PointsSteps.myPoints(host, PointsSteps.openShop(host));
            points.findViewById(R.id.tv_goto_charge).performClick();
            DxwChargeHomeActivity charge = host.follow(DxwChargeHomeActivity.class);
            host.waitFor("the rate", () -> ((TextView) charge.findViewById(R.id.tv_charge_rate)).getText().length() > 0);
            EditText count = charge.findViewById(R.id.et_charge_count);
            count.setText("5");
            assertFalse(charge.findViewById(R.id.btn_charge_commit).isEnabled());
            count.setText("30");
            charge.findViewById(R.id.btn_charge_commit).performClick();

            DxwChargeSuccessActivity success = host.follow(DxwChargeSuccessActivity.class);
            JsonObject order = PointsSteps.points(host).getAsJsonArray("orders").get(0).getAsJsonObject();
            assertEquals(order.get("prepayId").getAsString(), asked.get(0).prepayId);
            assertEquals(order.get("orderId").getAsString(), text(success, R.id.tv_order_code));
            assertEquals(order.get("prepayId").getAsString(), text(success, R.id.tv_order_weixin_code));
            assertEquals("30定心丸", text(success, R.id.tv_charge_success_count));
            assertEquals("￥ 3.00", text(success, R.id.tv_pay_money_count));
            assertFalse(order.get("paid").getAsBoolean());
        } finally {
            WXAPIFactory.maker = null;
        }
    }

    /** J71: without a bound WeChat the withdraw entry opens the binding guide the server serves. */
    @Test
    public void withdraw_withoutWeChat_showsTheBindingGuide() throws Exception {
        try (AppHost host = AppHost.loggedIn(PointsSteps.PATIENT)) {
            MyCashActivity wallet = wallet(host);
            wallet.findViewById(R.id.ll_goto_charge).performClick();
            FuliActivity guide = host.follow(FuliActivity.class);
            WebView web = guide.findViewById(R.id.mWebView);
            assertTrue(PointsSteps.fetch(shadowOf(web).getLastLoadedUrl(), null).contains("绑定微信"));
            assertEquals(0, PointsSteps.points(host).getAsJsonArray("withdrawals").size());
        }
    }

    /** J71: an amount above the cash (or above 99) is refused on the screen before anything is sent. */
    @Test
    public void withdraw_amountAboveTheCash_isRefused() throws Exception {
        try (AppHost host = AppHost.loggedIn(PointsSteps.PATIENT)) {
            PointsSteps.account(host).addProperty("bindWeChat", true);
            wallet(host).findViewById(R.id.ll_goto_charge).performClick();
            CashOutActivity out = host.follow(CashOutActivity.class);
            ((EditText) out.findViewById(R.id.et_charge_count)).setText("20");
            assertEquals("支持5~99元之间的整数哦", AppHost.lastToast());
            assertFalse(out.findViewById(R.id.btn_charge_commit).isEnabled());
        }
    }

    /** J71: a pull-down refresh of the wallet shows the balance the server has now in its header. */
    @Test
    public void wallet_refresh_showsTheNewBalance() throws Exception {
        try (AppHost host = AppHost.loggedIn(PointsSteps.PATIENT)) {
            MyCashActivity wallet = wallet(host);
            host.waitFor("the balance", () -> AppHost.texts(wallet.getWindow().getDecorView()).contains("￥12.80"));
            PointsSteps.points(host).getAsJsonArray("cash").add(PointsSteps.json(
                    "{\"userId\": \"1001\", \"amount\": 500, \"type\": 1, \"description\": \"运动红包\", \"date\": \"2024-05-08\"}"));
            PointsSteps.account(host).addProperty("cashAmount", 1780);
            wallet.onPullDownToRefresh();
            host.waitFor("the new balance", () -> AppHost.texts(wallet.getWindow().getDecorView()).containsAll(
                    Arrays.asList("+5.00", "￥17.80", "(可提现17.80)")));
        }
    }

    private static MyCashActivity wallet(AppHost host) {
        MainTabActivity main = PointsSteps.start(host);
        PointsSteps.meTab(host, main).findViewById(R.id.id_layout_money).performClick();
        MyCashActivity wallet = host.follow(MyCashActivity.class);
        host.waitFor("the records", () -> wallet.findViewById(R.id.ll_goto_charge) != null);
        return wallet;
    }

    /**
     * J69: the credits mall's share marker (/client/dbshare) shows the share button, whose share
     * the server records; a tel: link dials; dbbackroot goes back to the main tabs.
     */
    @Test
    public void creditsMall_share_phone_backHome() throws Exception {
        try (AppHost host = AppHost.loggedIn(PointsSteps.PATIENT)) {
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = "com.tencent.mm";
            shadowOf(host.app.getPackageManager()).installPackage(weChat);
            MainTabActivity main = PointsSteps.start(host);
            PointsSteps.meTab(host, main).findViewById(R.id.ll_fuli).performClick();
            FuliActivity mall = host.follow(FuliActivity.class);
            WebView web = mall.findViewById(R.id.mWebView);
            String page = PointsSteps.fetch(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastAdditionalHttpHeaders());

            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PointsSteps.link(page, "/client/dbshare"));
            View share = mall.findViewById(R.id.iv_right);
            assertEquals(View.VISIBLE, share.getVisibility());
            share.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.common_share_wechat).performClick();
            host.waitFor("the share recorded", () -> PointsSteps.shares(host, "23").size() == 1);
            assertEquals("积分商城", PointsSteps.shares(host, "23").get(0).get("title").getAsString());

            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PointsSteps.link(page, "tel:"));
            Intent dial = shadowOf(host.app).getNextStartedActivity();
            assertNotNull(dial);
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:4000000000", dial.getDataString());

            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PointsSteps.link(page, "dbbackroot"));
            assertTrue(mall.isFinishing());
        }
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * WeChat as this test sets it up: installed, it takes the pay request and, the pay done, hands
     * its answer to the app's WXPayEntryActivity.
     */
    private static final class PaidWeChat implements IWXAPI {
        private final Context context;
        private final List<PayReq> asked;

        PaidWeChat(Context context, List<PayReq> asked) {
            this.context = context;
            this.asked = asked;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (!intent.getBooleanExtra("paid", false)) {
                return false;
            }
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return 5;
                }
            };
            resp.errCode = 0;
            handler.onResp(resp);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            asked.add((PayReq) req);
            context.startActivity(new Intent(context, WXPayEntryActivity.class)
                    .putExtra("paid", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
    }
}
