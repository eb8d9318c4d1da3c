package cn.quateza.patient.commonlib.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;
import android.widget.Toast;

import backend.Backend;
import cn.quateza.patient.commonlib.Loopback;
import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.RouterList;
import cn.quateza.patient.commonlib.data.DataComm;
import cn.quateza.patient.commonlib.widget.webview.BridgeWebView;
import cn.quateza.patient.resource.app.ModuleTestApplication;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * J08 and J09: the in-app web page of rel sport.base.webView, opened through its route with the
 * backend on 127.0.0.1; the page's side of the JS bridge is played through the bridge's native
 * object, as the page's script calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModuleTestApplication.class)
public class WebPageTest {

    private static final Pattern FROM_NATIVE = Pattern.compile(
            "^javascript:WebViewJavascriptBridge\\._handleMessageFromNative\\((.*)\\);$");

    private Backend backend;
    private Application app;
    private ActivityController<ExtWebDetailActivity> controller;
    private ExtWebDetailActivity activity;
    private BridgeWebView webView;
    private ShadowWebView shadow;
    private ActionDomain action;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Loopback.start();
        Loopback.logIn();
        action = DataComm.getActionFromRoot(app, RelComm.SPORT_BASE_WEBVIEW);
        ARouter.getInstance().build(RouterList.APP_WEB).withSerializable("EXTRA_ACTIONDOMAIN", action).navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(ExtWebDetailActivity.class, started).setup();
        activity = controller.get();
        webView = (BridgeWebView) activity.findViewById(R.id.webview_content);
        shadow = shadowOf(webView);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The app's page of rel app.pt.html5 (the app's ExtWebDetailActivity), loaded. */
    private void openAppPage() {
        Intent intent = new Intent(app, com.torsavel.postop.paitent.android.ui.acitivty.tabhost.ExtWebDetailActivity.class)
                .putExtra("EXTRA_ACTIONDOMAIN", new ActionDomain("app.pt.html5", action.href, ""));
        Activity page = Robolectric.buildActivity(com.torsavel.postop.paitent.android.ui.acitivty.tabhost.ExtWebDetailActivity.class, intent).setup().get();
        webView = (BridgeWebView) page.findViewById(com.torsavel.postop.paitent.android.R.id.webview_content);
        shadow = shadowOf(webView);
        pageLoaded();
    }

    private void pageLoaded() {
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
    }

    /** The page calls the bridge: {rel, data} with a callback id. */
    private void pageSends(String rel, String data, String callbackId) throws Exception {
        JSONObject js = new JSONObject().put("rel", rel);
        if (data != null) {
            js.put("data", data.startsWith("{") ? new JSONObject(data) : data);
        }
        JSONObject message = new JSONObject().put("data", js.toString()).put("callbackId", callbackId);
        ((BridgeWebView.NativePort) shadow.getJavascriptInterface(BridgeWebView.JS_OBJECT)).postMessage(message.toString());
        Loopback.until(() -> true);
    }

    private JSONObject lastToPage() throws Exception {
        Matcher m = FROM_NATIVE.matcher(String.valueOf(shadow.getLastLoadedUrl()));
        assertTrue(shadow.getLastLoadedUrl(), m.matches());
        return new JSONObject(new JSONObject("{\"m\":" + m.group(1) + "}").getString("m"));
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) toast.getView().findViewById(cn.quateza.patient.resource.R.id.text0)).getText().toString();
    }

    private JsonArray shares() {
        return backend.store().data().getAsJsonObject("common").getAsJsonArray("shares");
    }

    /**
     * J08: the page of the action loads with the signed headers of the session; the page sets the
     * title and reads the headers through the bridge.
     */
    @Test
    public void webPage_loadsSigned_andAnswersTheBridge() throws Exception {
        assertEquals(action.href, shadow.getLastLoadedUrl());
        assertEquals(Loopback.SESSION, shadow.getLastAdditionalHttpHeaders().get("X-Ca-Token"));
        pageLoaded();

        pageSends("js.setTitle", "康复课程", "cb_1");
        pageSends("js.getHeaders", null, "cb_2");

        assertEquals("康复课程", ((TextView) activity.findViewById(R.id.tv_title_info)).getText().toString());
        JSONObject reply = lastToPage();
        assertEquals("cb_2", reply.getString("responseId"));
        assertEquals(Loopback.SESSION, new JSONObject(reply.getString("responseData")).getString("X-Ca-Token"));
    }

    /** J08: a page that shows its loading box and then closes itself takes the box with it. */
    @Test
    public void loadingShown_thenPageClosed_boxGone() throws Exception {
        pageLoaded();
        pageSends("js.showLoading", "加载中", "cb_11");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        pageSends("js.close", null, "cb_12");
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    /** J08: a page opened with its action's params keeps them when it asks to be refreshed. */
    @Test
    public void refresh_keepsTheParams() throws Exception {
        ActionDomain day = new ActionDomain(action.rel, action.href, action.text, action.method, "day=3");
        ARouter.getInstance().build(RouterList.APP_WEB).withSerializable("EXTRA_ACTIONDOMAIN", day).navigation(app);
        ExtWebDetailActivity page = Robolectric.buildActivity(ExtWebDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        webView = (BridgeWebView) page.findViewById(R.id.webview_content);
        shadow = shadowOf(webView);
        assertEquals(action.href + "?day=3", shadow.getLastLoadedUrl());
        pageLoaded();

        pageSends("js.refresh.all", null, "cb_7");

        assertEquals(action.href + "?day=3", shadow.getLastLoadedUrl());
    }

    /**
     * J08 pay: WeChat pay stops at the WeChat stand-in (not installed); balance pay without a balance
     * answers the page "not paid". The order stays unpaid.
     */
    @Test
    public void pay_answersUnpaid() throws Exception {
        pageLoaded();
        String order = backend.baseUrl() + "/sports/api/common/pay/order?orderId=O1001&type=";

        pageSends("js.pay", "{\"orderId\":\"O1001\",\"type\":\"wechatAppPay\",\"action\":\"" + order + "wechatAppPay\"}", "cb_3");
        Loopback.until(() -> lastToast() != null);
        assertEquals("对不起，您暂时无法进行微信支付", lastToast());

        pageSends("js.pay", "{\"orderId\":\"O1001\",\"type\":\"balancePay\",\"action\":\"" + order + "balancePay\"}", "cb_4");
        Loopback.until(() -> "支付失败".equals(lastToast()));
        JSONObject reply = lastToPage();
        assertEquals("cb_4", reply.getString("responseId"));
        assertEquals("{\"orderId\":\"O1001\",\"result\":false}", reply.getString("responseData"));
        JsonObject stored = backend.store().data().getAsJsonObject("common").getAsJsonObject("orders").getAsJsonObject("O1001");
        assertTrue(!stored.has("paid"));
    }

    /**
     * J09: the page's share goes to WeChat (installed on the device) through the share panel; the
     * share is recorded on the server.
     */
    @Test
    public void share_toWeChat_isRecorded() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        pageLoaded();

        pageSends("js.share", "{\"title\":\"康复课程\",\"desc\":\"跟着医生的计划一起康复\",\"url\":\"" + action.href + "\"}", "cb_5");
        ShadowDialog.getLatestDialog().findViewById(R.id.common_share_wechat).performClick();
        Loopback.until(() -> shares().size() > 0);

        JsonObject share = shares().get(0).getAsJsonObject();
        assertEquals("康复课程", share.get("title").getAsString());
        assertEquals(action.href, share.get("url").getAsString());
        assertEquals("1", share.get("platformType").getAsString());
        assertEquals("true", share.get("isSuccess").getAsString());
        assertEquals("1001", share.get("userId").getAsString());
        assertEquals("分享成功", lastToast());
    }

    /**
     * J08 on the app's page of rel app.pt.html5: a share from the page that earns no points (the
     * server's added count is empty) ends with the thanks.
     */
    @Test
    public void appPage_shareWithoutPoints_thanks() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        openAppPage();

        pageSends("js.share", "{\"title\":\"康复课程\",\"url\":\"" + action.href + "\"}", "cb_8");
        ShadowDialog.getLatestDialog().findViewById(R.id.common_share_wechat).performClick();
        Loopback.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "分享成功".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
    }

    /**
     * J08 on the app's page of rel app.pt.html5: a buy link to a shop elsewhere opens without the
     * session's headers, and that page is not handed them through the bridge.
     */
    @Test
    public void appPage_buyLinkElsewhere_getsNoHeaders() throws Exception {
        openAppPage();

        pageSends("app.buyLink", "{\"url\":\"http://shop.example/item/7\"}", "cb_9");
        Activity shop = Robolectric.buildActivity(com.torsavel.postop.paitent.android.ui.acitivty.tabhost.ExtWebDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        webView = (BridgeWebView) shop.findViewById(com.torsavel.postop.paitent.android.R.id.webview_content);
        shadow = shadowOf(webView);
        assertEquals("http://shop.example/item/7", shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastAdditionalHttpHeaders() == null || !shadow.getLastAdditionalHttpHeaders().containsKey("X-Ca-Token"));
        pageLoaded();

        pageSends("js.getHeaders", null, "cb_10");
        assertTrue(!String.valueOf(shadow.getLastLoadedUrl()).contains(Loopback.SESSION));
    }

    /** J09: without WeChat on the device the share stops with a hint; nothing is recorded. */
    @Test
    public void share_withoutWeChat_stops() throws Exception {
        pageLoaded();

        pageSends("js.share", "{\"title\":\"康复课程\",\"url\":\"" + action.href + "\"}", "cb_6");
        ShadowDialog.getLatestDialog().findViewById(R.id.common_share_wechat).performClick();
        Loopback.until(() -> true);

        assertEquals("您还未安装微信", lastToast());
        assertEquals(0, shares().size());
    }
}
