/*
 * Shows a web page inside a BridgeWebView and acts on the messages that page sends through the
 * bridge. intentData reads the ActionDomain and an optional ShareDomain from the intent. initUI
 * configures the WebView and calls loadHtml5Content, which loads the URL and installs two
 * handlers. The default handler routes each message by the text before the first dot of its rel,
 * and the named IntentRedirectInterface handler offers a call dialog. The last message is kept in
 * jsDomain and globalData for executeJs and OnCallBack to reuse. pay and payCallback tie a page's
 * pay request to the callback_pay Rx event, so the page gets its payment result back.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.tabhost;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.HeaderHelper;
import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.commonlib.common.QiyuSupprotHelper;
import cn.quateza.patient.commonlib.common.RelComm;
import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.JSDomain;
import cn.quateza.patient.resource.domain.JSPayDomain;
import cn.quateza.patient.resource.domain.JSShareDomain;
import cn.quateza.patient.resource.domain.JSShowShareDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.domain.TelphoneDomain;
import cn.quateza.patient.resource.share.OnShareResultListener;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.ToastUtil;
import cn.quateza.patient.sport.common.SportJumpingHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quateza.patient.domainlib.other.SukangAssistantDomain;
import com.quateza.patient.domainlib.other.pay.PayDomain;
import com.qiyukf.unicorn.api.Unicorn;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.dodoshop.JSHtmlDomain;
import com.torsavel.postop.paitent.android.domain.dodoshop.JSMenuDomain;
import com.torsavel.postop.paitent.android.domain.dodoshop.JsBuyLinkDomain;
import com.torsavel.postop.paitent.android.domain.http.service.base.HttpResultStringDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.AddCourseActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import cn.quateza.patient.commonlib.widget.webview.BridgeWebView;
import cn.quateza.patient.commonlib.widget.webview.CallBackFunction;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

import rx.functions.Action1;

public class ExtWebDetailActivity extends BaseFragmentActivity {

    /**
     * Created fresh in loadHtml5Content and set as the bridge's default handler, so it receives
     * every message not sent to a named handler.
     */
    WebViewHandler extWebViewHandler;
    /**
     * Built when the activity is constructed, but its callback is only set in loadHtml5Content,
     * just before it is registered under the name IntentRedirectInterface.
     */
    WebViewHandler intentRedirectInterfaceHandler = new WebViewHandler();

    @ViewInject(R.id.webview_content)
    BridgeWebView webview_content;

    @ViewInject(R.id.iv_right)
    ImageView iv_right;

    @ViewInject(R.id.iv_sprot_us)
    ImageView iv_sprot_us;

    //旧版获取康复助手信息
    public static final String EXTRA_SUKANG_ASSISTANT = "EXTRA_SUKANG_ASSISTANT";

    /**
     * Only checked for null in initTitle, where a non-null value (plus an available support
     * service) shows the support icon.
     */
    SukangAssistantDomain sukangAssistantDomain;
    /**
     * Replaced by each message the default handler parses; OnCallBack reads its callback to
     * address replies, so a reply always goes to the most recent message's callback.
     */
    JSDomain<String> jsDomain;

    private String str_title;
    private ShareDomain shareDomain;

    /**
     * Raw JSON of the latest bridge message; executeJs parses it again into the typed domain that
     * the share, menu, show-share and pay rels need.
     */
    private String globalData;

    /**
     * Set together with payCallback by the JS_PAY rel; a later pay request replaces both, so only
     * the newest order can be answered.
     */
    private JSPayDomain pay;

    private CallBackFunction payCallback;

    /**
     * Returns false and finishes the activity when no ActionDomain is available, because initUI,
     * initTitle and loadHtml5Content all dereference baseAction. The intent extra is read only if
     * baseAction is still null, so a value already held is kept. A missing share domain simply
     * leaves the right button hidden.
     */
    @Override
    protected boolean intentData() {
        Intent intent = this.getIntent();
        sukangAssistantDomain = (SukangAssistantDomain) intent.getSerializableExtra(EXTRA_SUKANG_ASSISTANT);
        shareDomain = (ShareDomain) intent.getSerializableExtra(CommUtil.EXTRA_DOMAIN);
        if (baseAction == null)
            baseAction = (ActionDomain) intent.getSerializableExtra("EXTRA_ACTIONDOMAIN");
        if (baseAction == null) {
            this.finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView(Bundle arg0) {
        setContentView(R.layout.activity_extweb_detail);
    }


    @Override
    protected void initUI() {
        // When the callback_pay event fires, the page is answered only if a JS pay request was
        // stored. Example: orderId A1 with result false sends {"orderId":"A1","result":false} to
        // the saved callback.
        mRxManager.on("callback_pay", new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                if (pay != null && payCallback != null ) {
                    String data = "{\"orderId\":\"" + pay.data.orderId + "\",\"result\":" + result + "}";
                    payCallback.onCallBack(data);
                }
            }
        });
        // initTitle and initRightButton read baseAction and shareDomain, so they rely on
        // intentData having run first.
        registerJpush();
        setLoadProgerss(true);
        initTitle();
        initRightButton(shareDomain);

        if(webview_content!=null){
            //设置webview
            String userAgent = webview_content.getSettings().getUserAgentString();
            // Pages loaded here see the extra token Torsavel at the end of their user agent
            // string.
            webview_content.getSettings().setUserAgentString(userAgent + " Torsavel");
            //不支持页面缩放
            webview_content.getSettings().setSupportZoom(false);
            //不显示页面缩放控制条
            webview_content.getSettings().setBuiltInZoomControls(false);
            //自适应屏幕
            webview_content.getSettings().setUseWideViewPort(true);
            webview_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            //设置默认等宽字体大小
            webview_content.getSettings().setDefaultFixedFontSize(100);
            //设置显示的字体为100%
            webview_content.getSettings().setTextZoom(100);
            // setMixedContentMode exists only from API 21; compatibility mode lets secure pages
            // load some insecure content.
            if (Build.VERSION.SDK_INT >= 21) {
                webview_content.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
        // Runs after the settings above, so the first load uses them.
        loadHtml5Content(baseAction);
    }

    @Override
    protected void setUI() {

    }

    /***
     * 调用js方法返回
     */
    public void OnCallBack(String obj) {
        // Does nothing until a message naming a callback has arrived. Otherwise it wraps obj in a
        // new JSDomain whose rel is that callback name and sends it as JSON.
        if (webview_content != null && null != jsDomain && jsDomain.callback != null) {
            JSDomain<String> jsTmpDomain = new JSDomain<String>();
            jsTmpDomain.rel = jsDomain.callback;
            jsTmpDomain.data = obj;

            webview_content.send(GsonUtil.toJson(jsTmpDomain));
        }


    }

    /***
     * 发消息
     */
    public void sendDataToWeb(String js) {
        // Sends the string unchanged, so the caller must pass JSON the page understands.
        if (webview_content != null)
            webview_content.send(js);
    }

    /**
     * A relative href is prefixed with the server host, and because the field's own object is
     * passed in, baseAction.href keeps the full address afterwards. Example: href /page with
     * params id=3 becomes the host followed by /page?id=3.
     */
    private void loadHtml5Content(ActionDomain baseAction) {
        if (!TextUtils.isEmpty(baseAction.href)
                && !baseAction.href.startsWith("http")) {
            baseAction.href = HttpPath.getHttpPath().host
                    + baseAction.href;
        }

        String url = baseAction.href + "?" + baseAction.params;
        // Empty or null params drop the question mark and query entirely, so the URL is just the
        // href.
        if (TextUtils.isEmpty(baseAction.params)) {
            url = baseAction.href;
        }
        // The session's headers go only to the app's server, not to a page elsewhere (a buy link).
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(HttpPath.getHttpPath().host).getHost())) {
            webview_content
                    .loadUrl(url, HeaderHelper.getWebHeader());
        } else {
            webview_content.loadUrl(url);
        }
        webview_content.getSettings().setJavaScriptEnabled(true);

        // A new handler is built on each call, and its callback reads and writes the activity's
        // shared message fields.
        extWebViewHandler = new WebViewHandler();
        extWebViewHandler.iWebViewCallback = new IWebViewCallback() {

            @Override
            public void getData(String data, CallBackFunction jscallfun) {
                globalData = data;
                // The route is the rel text before its first dot, lowercased. For example,
                // app.pt.operationSearch takes the app branch, while js.close would take the js
                // branch.
                jsDomain = GsonUtil.toDomain(
                        data, JSDomain.class);
                String htmlType = jsDomain.rel.substring(0, jsDomain.rel.indexOf("."));
                if (!TextUtils.isEmpty(htmlType)) {
                    htmlType = htmlType.toLowerCase();
                }
                // Two search rels set obj to 2 or 1 before navigation. The red-bag rel jumps to
                // sport and closes this screen. A buy link with a url opens another
                // ExtWebDetailActivity. Any other app rel, including a buy link without a url,
                // falls through to goActivityByAction with only rel set.
                if (htmlType.equals("app")) {
                    ActionDomain action = new ActionDomain();
                    action.rel = jsDomain.rel;
                    if (action.rel.equals("app.pt.operationSearch")) {
                        action.obj = 2;
                    } else if (action.rel.equals("app.pt.diagnoseSearch")) {
                        action.obj = 1;
                    } else if (action.rel.equals(RelComm.APP_REDBAGLINK)) {
                        SportJumpingHelper.jumpToSport(ct, 1);
                        finish();
                        return;
                    } else if (RelUtil.APP_BUYLINK.equals(action.rel) && jsDomain.data != null) {
                        // The full raw message is parsed again as JsBuyLinkDomain to reach its url
                        // and share domain.
                        JsBuyLinkDomain params = GsonUtil.toDomain(data, JsBuyLinkDomain.class);
                        if (params != null && params.data != null
                                && !TextUtils.isEmpty(params.data.url)) {
                            Intent intent = new Intent(ExtWebDetailActivity.this, ExtWebDetailActivity.class);
                            // The new screen loads the link through its own loadHtml5Content,
                            // where the host comparison decides whether headers are sent.
                            intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, new ActionDomain(RelUtil.APP_PT_HTML5, params.data.url, ""));
                            intent.putExtra(CommUtil.EXTRA_DOMAIN, params.data.shareDomain);
                            startActivity(intent);
                            return;
                        }
                    }
                    RelUtil.goActivityByAction(ct, action);
                } else if (htmlType.equals("js")) {
                    // The bridge callback is passed along so rels such as JS_GETHEADERS and JS_PAY
                    // can answer the page.
                    executeJs(jsDomain, jscallfun);
                } else if (htmlType.equals("event")) {
                    executeEvent(jsDomain);
                } else if (htmlType.equals("sport")) {
                    ActionDomain mActionDomain = new ActionDomain();
                    final JSHtmlDomain htmlDomain = GsonUtil.toDomain(data, JSHtmlDomain.class);
                    // Only the first entry's url is used, and it is always prefixed with the
                    // server host before opening the /common/webactivity route.
                    mActionDomain.href = HttpPath.getHttpPath().host + htmlDomain.data.get(0).url;
                    ARouter.getInstance().build("/common/webactivity")
                            .withSerializable("EXTRA_ACTIONDOMAIN",mActionDomain)
                            .navigation(ct);
                }
            }
        };

        intentRedirectInterfaceHandler.iWebViewCallback = new IWebViewCallback() {

            @Override
            public void getData(String data, CallBackFunction jscallfun) {
                // Empty data and anything not beginning with the characters 400 are ignored; no
                // reply is ever sent to the page.
                if (TextUtils.isEmpty(data)) {
                    return ;
                }
                if (data.startsWith("400")) {
                    final TelphoneDomain telphoneDomain = new TelphoneDomain(
                            data,
                            null,
                            "拨打电话",
                            null);
                    DialogHelper.getOrderommercialTenantServiceDialog(telphoneDomain,
                            ExtWebDetailActivity.this,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // Dials only when the dialog's number is non-empty.
                                    if (!TextUtils.isEmpty(telphoneDomain.mobile))
                                        IntentTool.callDialPhone(ct,
                                                telphoneDomain.mobile);
                                }
                            }, null);
                }
            }
        };

        // Both handlers have their callbacks set before registration, so no message can reach a
        // handler without a callback.
        webview_content.setDefaultHandler(extWebViewHandler);
        webview_content.registerHandler("IntentRedirectInterface", intentRedirectInterfaceHandler);
        webview_content.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reaching 100 ends the loading state that initUI started with
                // setLoadProgerss(true).
                if (newProgress == 100) {
                    setProgerssDismiss();
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title replaces the header only when the action supplied no title text of
                // its own.
                if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(ExtWebDetailActivity.this.baseAction.text))
                    MyViewTool.setTitileInfo(ExtWebDetailActivity.this, title, null);
            }
        });

    }

    /**
     * str_title is not assigned anywhere else, so the header text comes from baseAction.text.
     * Leaving through the title's back control sets RESULT_OK first.
     */
    private void initTitle() {
        if (TextUtils.isEmpty(str_title))
            str_title = baseAction.text;
        //初始化标题
        MyViewTool.setTitileInfo(this, str_title, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                ExtWebDetailActivity.this.finish();
            }
        });

        // Hidden by default and shown only when the intent carried an assistant domain and the
        // support service reports itself available.
        iv_sprot_us.setVisibility(View.GONE);

        if (null != sukangAssistantDomain && null != iv_sprot_us && Unicorn.isServiceAvailable()) {
            iv_sprot_us.setVisibility(View.VISIBLE);
            iv_sprot_us.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    QiyuSupprotHelper.goSupportChat(ExtWebDetailActivity.this);
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears any loading dialog still showing when the activity returns to the front.
        DismissDialog();
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    public void refresh() {

    }

    @Override
    protected void jpushCallBack(Object message, int CallBackFlag) {
    }

    /**
     * Code 0 means success; other codes go to checkCentreError. For the share request, an
     * apiStatus of 0 parses the returned count, which stays 0 when empty or unparseable. For
     * example, 5.0 comes from the text 5.0. The count is passed to the success dialog, which
     * baseHandler closes after 2000 ms.
     */
    @Override
    public void handleHttpResult(int Code, int what, Object result) {

        DismissDialog();
        if (Code == 0) {
            switch (what) {
                case HANDLER_SHARE_SUCCESS:
                    final HttpResultStringDomain resultShareDomain = (HttpResultStringDomain) result;
                    if (resultShareDomain.apiStatus == 0) {
                        String add_count = resultShareDomain.data.result;
                        double addCountValue = 0;
                        if (!TextUtils.isEmpty(add_count)) {
                            try {
                                addCountValue = Double.parseDouble(add_count);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // Only called when the server returned a non-empty count.
                            MyViewTool.getUser();
                        }
                        final Dialog shareDialog = DialogHelper.showToastShareSuccess(ct,
                                "分享成功",
                                MyViewTool.removeZeroAfterDecimalPoint(addCountValue));

                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                shareDialog.dismiss();
                            }
                        }, 2000);

                    }
                    break;

                default:
                    break;
            }
        } else {
            MyViewTool.checkCentreError(ct, Code, result);

        }
    }

    /**
     * Passed to HttpServiceBase.share and returned as the what value that handleHttpResult
     * switches on.
     */
    private static final int HANDLER_SHARE_SUCCESS = 11;

    /**
     * Set just before a share dialog opens and checked in onResult, so the server is only told of
     * shares that started from a page message.
     */
    private String shareType = null;

    /**
     * Dispatches on an exact rel match; a js rel that matches none of these branches is silently
     * ignored.
     */
    public void executeJs(JSDomain<String> jsDomain, CallBackFunction jscallfun) {
        if (jsDomain.rel
                .equals(RelUtil.JS_CLOSE)) {
            this.finish();
        } else if (jsDomain.rel
                .equals(RelUtil.JS_REFRESH)) {
            // The headers go along only when the page and the url are on the app's server.
            if (webview_content.isPageOn(HttpPath.getHttpPath().host) && webview_content.isPageOn(jsDomain.data)) {
                webview_content.loadUrl(jsDomain.data,
                        Http2Service.getHeader());
            } else {
                // Pages or targets off the app's server are reloaded without headers.
                webview_content.loadUrl(jsDomain.data);
            }
        } else if (jsDomain.rel
                .equals(RelUtil.JS_RELOGIN)) {
            MyViewTool.setLogout(ct, false);
        } else if (jsDomain.rel
                .equals(RelUtil.JS_SETTITLE)) {
            MyViewTool.setTitileInfo(this, jsDomain.data, null);
        } else if (jsDomain.rel
                .equals(RelUtil.JS_SHOWLOADING)) {
            // The message data is the dialog text; JS_HIDELOADING, handleHttpResult and onRestart
            // close it.
            showDialog(jsDomain.data);
        } else if (jsDomain.rel
                .equals(RelUtil.JS_HIDELOADING)) {
            DismissDialog();
        } else if (jsDomain.rel
                .equals(RelUtil.JS_TOAST)) {
            showTost(jsDomain.data);
        } else if (jsDomain.rel
                .equals(RelUtil.JS_GETHEADERS)) {
            String headsStr;
            //赋值
            Map<String,String> headersMap = HeaderHelper.getWebHeader();
            headsStr = GsonUtil.toJson(headersMap);
            // The page gets no reply at all unless the current page is on the app's server.
            if (jscallfun != null && webview_content.isPageOn(HttpPath.getHttpPath().host)) {
                jscallfun.onCallBack(headsStr);
            }
        } else if (jsDomain.rel
                .equals(RelUtil.JS_SHARE)) {
            // Replaces the shareDomain field. A successful share is reported through
            // HttpServiceBase.share, whose result comes back to handleHttpResult as
            // HANDLER_SHARE_SUCCESS.
            final JSShareDomain jsObjDomain = GsonUtil.toDomain(globalData, JSShareDomain.class);
            shareDomain = jsObjDomain.data;
            if (null != shareDomain) {
                shareType = "8";
                ShareHelper.showShareDialogFragment(this, shareDomain, 4, new OnShareResultListener() {

                    @Override
                    public void onStart(int medicineId) {

                    }

                    @Override
                    public void onResult(ShareDomain domain, boolean isSuccess) {
                        if (isSuccess && !TextUtils.isEmpty(shareType) && shareDomain != null) {
                            HttpServiceBase.share(shareType,
                                    shareDomain, ExtWebDetailActivity.this,
                                    HANDLER_SHARE_SUCCESS);
                        }
                    }
                }, true);

            }

        } else if (jsDomain.rel
                .equals(RelUtil.JS_MENU)) {

            // A tap sends the first menu entry back to the page as JSON; with an empty or missing
            // list the tap does nothing.
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(R.drawable.nav_button_share_default);
            final JSMenuDomain jsMenuDomain = GsonUtil.toDomain(globalData, JSMenuDomain.class);
            iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jsMenuDomain.data != null && jsMenuDomain.data.size() != 0) {
                        sendDataToWeb(GsonUtil.toJson(jsMenuDomain.data.get(0)));
                    }

                }
            });

        } else if (jsDomain.rel
                .equals(RelUtil.JS_SHOWSHARE)) {
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(R.drawable.common_selector_iv_share);
            // The listener reads the shareDomain field at tap time, so a later JS_SHARE or
            // JS_SHOWSHARE message changes what this button shares.
            final JSShowShareDomain jsObjDomain = GsonUtil.toDomain(globalData, JSShowShareDomain.class);
            shareDomain = jsObjDomain.data.shareDomain;
            iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != shareDomain) {
                        shareType = "8";

                        ShareHelper.showShareDialogFragment(ExtWebDetailActivity.this, shareDomain, 4, new OnShareResultListener() {

                            @Override
                            public void onStart(int medicineId) {

                            }

                            @Override
                            public void onResult(ShareDomain domain, boolean isSuccess) {
                                if (isSuccess && !TextUtils.isEmpty(shareType) && shareDomain != null) {
                                    HttpServiceBase.share(shareType,
                                            shareDomain, ExtWebDetailActivity.this,
                                            HANDLER_SHARE_SUCCESS);
                                }
                            }
                        }, true);

                    }

                }
            });
        } else if (jsDomain.rel
                .equals(RelUtil.JS_PAY)) {
            // Both values are stored so that the callback_pay listener, or the failure path in
            // beginWXPay, can answer this page request.
            pay = GsonUtil.toDomain(globalData,JSPayDomain.class);
            payCallback  = jscallfun;
            createOrder(pay);
        }else if (jsDomain.rel
                .equals(RelUtil.JS_HIDESHARE)) {
            // GONE removes the button from layout, unlike the INVISIBLE used in initRightButton.
            iv_right.setVisibility(View.GONE);
        }

    }


    /**
     * POSTs to the page-supplied action path and expects a PayDomain. An empty action sends
     * nothing, and the page gets no answer. A null response body is handled as a failure with a
     * toast.
     */
    private void createOrder( JSPayDomain pay) {
        if (pay != null && pay.data != null && !TextUtils.isEmpty(pay.data.action)) {
            cn.quateza.httplib.http.Http2Service.doHttp(PayDomain.class,
                    new ActionDomain("", pay.data.action, "", "POST"), null,
                    null, new MyHttpCallback<PayDomain>() {
                        @Override
                        public void _onFailed(String errDecription, String url, ServerException exception) {
                            ToastUtil.showErrorTost(ct, errDecription);
                        }

                        @Override
                        public void onSuccess(Response<PayDomain> response) {
                            final PayDomain payDomain = response.data;
                            if (payDomain == null) {
                                _onFailed("生成订单失败", "", null);
                                return;
                            }
                            beginWXPay(payDomain);
                        }

                    });
        }
    }

    /**
     * The sign field holds a JSON object whose keys fill the PayReq. When the WeChat app is
     * missing or unsupported, only a toast is shown. Any parse error, such as a missing key, lands
     * in the catch block, which shows a toast and tells the page result false.
     */
    private void beginWXPay(final PayDomain payDomain) {
        if (payDomain != null) {
            final String signString = payDomain.sign;
            try {
                JSONObject jo = new JSONObject(signString);
                String appid = jo.getString("appid");
                IWXAPI msgApi = WXAPIFactory.createWXAPI(ct, appid);
                // 将该app注册到微信
                msgApi.registerApp(appid);
                boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
                        && msgApi.isWXAppSupportAPI();
                if (!sIsWXAppInstalledAndSupported) {

                    showTost("对不起，您暂时无法进行微信支付");
                } else {
                    String partnerid = jo.getString("partnerid");
                    String prepayid = jo.getString("prepayid");
                    String packageValue = jo.getString("package");
                    String noncestr = jo.getString("noncestr");
                    String timestamp = jo.getString("timestamp");
                    String sign = jo.getString("sign");
                    // getString throws when orderid is absent, so that key must be present or
                    // control goes to the catch block.
                    jo.getString("orderid");

                    PayReq payReq = new PayReq();
                    payReq.appId = appid;
                    payReq.partnerId = partnerid;
                    payReq.prepayId = prepayid;
                    payReq.packageValue = packageValue;
                    payReq.nonceStr = noncestr;
                    payReq.timeStamp = timestamp;
                    payReq.sign = sign;
                    // No reply is sent on this path; the page hears the outcome only through the
                    // callback_pay listener from initUI.
                    msgApi.sendReq(payReq);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showTost("对不起，您暂时无法进行微信支付");
                if (pay != null && pay.data != null && payCallback != null) {
                    payCallback.onCallBack("{\"orderId\":\"" + pay.data.orderId + "\",\"result\":false}");
                }
            }
        }
    }

    /**
     * INVISIBLE keeps the button's space in the layout. The listener captures the intent's share
     * domain, so later changes to the shareDomain field do not affect this button.
     */
    private void initRightButton(final ShareDomain shareDomain) {
        iv_right.setVisibility(View.INVISIBLE);
        if (null != shareDomain) {
            iv_right.setVisibility(View.VISIBLE);
            iv_right
                    .setImageResource(R.drawable.nav_button_share_default);
            iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doShare(shareDomain);
                }
            });
        }
    }

    /**
     * Opens the same share dialog as executeJs but ignores the result, so these shares are not
     * reported to the server.
     */
    private void doShare(final ShareDomain shareDomain) {
        if (null != shareDomain) {
            ShareHelper.showShareDialogFragment(this, shareDomain, 4, new OnShareResultListener() {
                @Override
                public void onStart(int medicineId) {

                }

                @Override
                public void onResult(ShareDomain domain, boolean isSuccess) {

                }
            }, true);

        }
    }

    /**
     * 执行本地接口
     *
     * @param jsDomain
     */
    public void executeEvent(JSDomain jsDomain) {
        // Only EVENT_REFRESHHOME acts. It refreshes AddCourseActivity if the activity manager
        // still holds one; other events do nothing.
        if (jsDomain!=null && jsDomain.rel.equals(RelUtil.EVENT_REFRESHHOME)) {
            final MainTabActivity mt = (MainTabActivity) GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);

            AddCourseActivity addCourseActivity = (AddCourseActivity) GoGoActivityManager.getActivityManager().getActivity(AddCourseActivity.class);
            if (addCourseActivity != null) {
                addCourseActivity.refresh();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press closes the screen with RESULT_OK instead of stepping back through
        // the page's history; repeats from a held key fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // The advertisement rel finishes with RESULT_OK. In every case the WebView is then emptied
        // and destroyed before the default back handling runs.
        if ("app.html5.advertisement".equals(baseAction.rel)) {
            setResult(RESULT_OK);
            this.finish();
        }
        if(webview_content!=null){
            webview_content.removeAllViews();
            webview_content.destroy();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removing child views and destroying the WebView releases it before the activity goes;
        // onBackPressed may already have done the same.
        if(webview_content!=null){
            webview_content.removeAllViews();
            webview_content.destroy();
        }
        super.onDestroy();
    }
}
