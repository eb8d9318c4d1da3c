/*
 * Hosts a WebView page, taken from the "url" intent extra, and connects it to native sharing,
 * login callbacks and navigation between stacked instances. intentData requires the URL. initUI
 * sets up the WebView, wires the JavaScript bridge and clients in setUI, then loads the page with
 * Http2Service headers. shouldOverrideUrlByDuiba sorts clicked URLs into share info, login,
 * dialling, opening or closing instances, APK downloads or plain in-place loads. The static
 * creditsListener is shared by all instances. Each instance keeps its own copy in
 * ownCreditsListener, puts it back in onResume and clears the static field in onDestroy only if it
 * still holds that copy, so callbacks reach the instance in front. Sharing runs from page-supplied
 * share info, through the share icon and onShareClick, to the share dialog, and then to a server
 * report that updates the user's points.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.dodoshop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.share.OnShareResultListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.business.share.ShareDialog;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.domain.http.service.base.HttpResultStringDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;

@Route(path = "/article/article_content_detail")
public class FuliActivity extends BaseFragmentActivity {

    /**
     * Starting page. shouldOverrideUrlByDuiba compares clicked URLs against it, and
     * onActivityResult replaces it when a child instance returns a URL.
     */
    protected String url;
    /**
     * 版本号
     */
    public static final String VERSION = "1.0.8";

    /**
     * 是否需要刷新页面
     */
    protected Boolean ifRefresh = false;
    /**
     * 当外部唤醒登录之后需要刷新积分首页，这里存储积分首页的URI
     */
    public static String INDEX_URI = "/chome/index";
    /**
     * 判断用户是否登录，当登录成功后该页面自动刷新
     */
    public static boolean IS_WAKEUP_LOGIN = false;

    /**
     * ua
     */
    private static String ua;

    /**
     * Tag used both when starting a child instance for result and when checking its reply in
     * onActivityResult.
     */
    private int RequestCode = 100;

    @Override
    protected boolean intentData() {
        url = getIntent().getStringExtra("url");
        // A missing or empty URL ends the activity at once and returns false.
        if (TextUtils.isEmpty(url)) {
            LogHelper.e("FULIACTIVITY", "Url不能为空");
            finish();
            return false;
        }
        return true;
    }

    protected void setCreditsListener() {
        // Only onShareClick does anything. The login, copy-code and local-refresh callbacks have
        // empty bodies, so the bridge calls and the login path that reach them have no visible
        // effect.
        creditsListener = new CreditsListener() {

            @Override
            public void onShareClick(WebView mWebView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle) {
                // Both values are stored in fields because the result callback below reads
                // FuliActivity.this.shareDomain, not its own shareDomain parameter.
                shareType = ShareDialog.shareFuli + "";
                shareDomain = new ShareDomain(shareTitle, shareSubtitle, shareUrl, shareThumbnail, ShareDialog.shareFuli);
                ShareHelper.showShareDialog(FuliActivity.this, shareDomain, 4, new OnShareResultListener() {
                    @Override
                    public void onStart(int platform) {

                    }

                    @Override
                    public void onResult(ShareDomain shareDomain, boolean isSuccess) {
                        // The share is reported to the server only if it succeeded and a share
                        // type and domain were set.
                        if (isSuccess && !TextUtils.isEmpty(shareType) && FuliActivity.this.shareDomain != null) {

                            HttpServiceBase.share(shareType, FuliActivity.this.shareDomain, new IDataCallBack() {
                                @Override
                                public void handleHttpResult(int errCode, int what, Object data) {
                                    if (errCode == 0) {
                                        switch (what) {
                                            case HANDLER_SHARE_SUCCESS:
                                                resultShareDomain = (HttpResultStringDomain) data;
                                                if (resultShareDomain.apiStatus == 0) {
                                                    // The server sends the awarded points as a string.
                                                    // "5" parses to 5.0, while unparsable text leaves
                                                    // point at 0 and still stores it. An empty string
                                                    // skips the store, and the dialog then shows 0.
                                                    String add_count = resultShareDomain.data.result;
                                                    double point = 0;
                                                    if(!TextUtils.isEmpty(add_count)){
                                                        try {
                                                            point = Double.parseDouble(add_count);
                                                        } catch (NumberFormatException e) {
                                                            e.printStackTrace();
                                                        }
                                                        MyViewTool.getUser();
                                                        commDBDAO.setUserPoint(point);

                                                    }
                                                    // The success toast dialog is dismissed through
                                                    // baseHandler after 2000 ms.
                                                    final Dialog shareDialog = DialogHelper.showToastShareSuccess(ct, "分享成功", MyViewTool.removeZeroAfterDecimalPoint(point));
                                                    baseHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            shareDialog.dismiss();
                                                        }
                                                    }, 2000);
                                                }
                                                break;
                                        }
                                    } else {
                                        MyViewTool.checkCentreError(ct, errCode, data);
                                    }
                                }
                            }, HANDLER_SHARE_SUCCESS);
                        }
                    }
                }, true);
            }

            @Override
            public void onLoginClick(WebView mWebView, String url) {
            }

            @Override
            public void onCopyCode(WebView mWebView, String code) {

            }

            @Override
            public void onLocalRefresh(WebView mWebView, String credits) {

            }
        };
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_duiba);
    }

    private void initTitle(WebView view, String title) {
        // A null or empty page title shows as an empty title rather than the text "null".
        MyViewTool.setTitileInfo(this, TextUtils.isEmpty(title)?"":title, null);
    }

    private void initShare() {
        // The icon is looked up again and hidden on every call. It is shown and wired only while
        // shareUrl is non-empty, and a click forwards the share fields current at that moment
        // through the shared static listener.
        iv_right = (ImageView) findViewById(R.id.iv_right);
        if (iv_right != null) {
            iv_right.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(shareUrl)) {
                iv_right.setVisibility(View.VISIBLE);
                iv_right.setImageResource(R.drawable.nav_button_share_default);
                iv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (creditsListener != null) {
                            creditsListener.onShareClick(mWebView, shareUrl, shareThumbnail, shareTitle, shareSubtitle);
                        }
                    }
                });
            }
        }
    }


    /**
     * Request tag that the share callback's switch matches to recognise the share report reply.
     */
    private final static int HANDLER_SHARE_SUCCESS = 0x000B;//分享结果请求标识

    /**
     * Static and shared by every instance. Each instance overwrites it when it builds its WebView,
     * which is why ownCreditsListener keeps this instance's own copy.
     */
    public static CreditsListener creditsListener;
    private CreditsListener ownCreditsListener;
    protected WebView mWebView;

    protected HttpResultStringDomain resultShareDomain;
    /**
     * 是否显示分享按钮
     */
    protected ImageView iv_right;

    /***
     * 分享icon的url连接
     */
    protected String shareUrl;

    /**
     * 分享icon的图标url或者filepath
     */
    protected String shareThumbnail;
    /**
     * 分享title
     */
    protected String shareTitle;
    /**
     * 分享副标题
     */
    protected String shareSubtitle;

    /**
     * 加载内容
     *
     * @param url
     */
    protected void loadHtml5Content(String url) {
        // With no URL, the loading indicator is switched off instead of trying to load.
        if (TextUtils.isEmpty(url)) {
            setLoadProgerss(false);
        } else {
            mWebView.loadUrl(url, Http2Service.getHeader());
        }
    }

    @Override
    protected void initUI() {
        // initWebView must run before setUI, because setUI uses mWebView. The loading indicator is
        // turned on before the load and turned off in onPageFinished.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initWebView();
        initTitle(mWebView, "");
        setUI();
        setLoadProgerss(true);

        loadHtml5Content(url);
    }

    @Override
    protected void loadInitData() {

    }

    @JavascriptInterface
    public void login() {
        if (creditsListener != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    creditsListener.onLoginClick(mWebView, mWebView.getUrl());
                }
            });

        }

    }

    @JavascriptInterface
    public void copyCode(final String code) {
        if (creditsListener != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    creditsListener.onCopyCode(mWebView, code);
                }
            });

        }
    }

    @JavascriptInterface
    public void localRefresh(final String credits) {
        if (creditsListener != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    creditsListener.onLocalRefresh(mWebView,credits);
                }
            });

        }

    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void setUI() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to page scripts as "duiba_app", making the three
        // @JavascriptInterface methods callable from JavaScript.
        mWebView.addJavascriptInterface(this, "duiba_app");
        // The user agent is built once, from the first WebView's default string plus the VERSION
        // suffix, and is reused by every later instance.
        if (ua == null) {
            ua = mWebView.getSettings().getUserAgentString() + " Duiba/" + VERSION;
        }
        mWebView.getSettings().setUserAgentString(ua);

        try {
            // If installing the chrome client throws, a fixed title is shown instead of page
            // titles.
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    initTitle(view, title);
                }
            });
        } catch (Exception e) {
            LogHelper.e("FULIActivity", e.getMessage());
            initTitle(null, "福利");
        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of continuing.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the app has handled the URL; false lets the
                // WebView load it itself.
                return shouldOverrideUrlByDuiba(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setProgerssDismiss();
            }
        });

    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }

    protected void initWebView() {
        mWebView = (WebView) findViewById(R.id.mWebView);
        WebSettings webSettings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote content debugging is turned on only for debuggable builds on API 19 and
            // above.
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        webSettings.setSupportMultipleWindows(true);
        mWebView.setLongClickable(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The listener built here is snapshotted into ownCreditsListener so this instance can
        // restore it after a child instance replaces the static field.
        setCreditsListener();
        ownCreditsListener = creditsListener;
    }

    protected boolean shouldOverrideUrlByDuiba(WebView view, String url) {
        boolean isKnownRequest = false;
        Uri uri = Uri.parse(url);
        // A click on the starting URL reloads it, with the app's headers added.
        if (this.url.equals(url)) {
            view.loadUrl(url, Http2Service.getHeader());
            isKnownRequest = true;
        }
        // 如果是拨号,调起拨号面板
        else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
            isKnownRequest = true;
        }
        // 判断是客户端发起的请求
        else if (url.startsWith("http://") || url.startsWith("https://")) {
            // The content parameter is split on a literal pipe, since the regex escapes it:
            // "u|t|T|S" gives shareUrl u, thumbnail t, title T and subtitle S. Any other field
            // count is ignored, but the URL still counts as handled.
            if ("/client/dbshare".equals(uri.getPath())) {
                String content = uri.getQueryParameter("content");
                if (creditsListener != null && content != null) {
                    String[] shareFields = content.split("\\|");
                    if (shareFields.length == 4) {
                        setShareInfo(shareFields[0], shareFields[1], shareFields[2], shareFields[3]);
                    }
                }
                isKnownRequest = true;
            } else if ("/client/dblogin".equals(uri.getPath())) {
                if (creditsListener != null) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            creditsListener.onLoginClick(mWebView, mWebView.getUrl());
                        }
                    });
                }
                isKnownRequest = true;
            } else {
                // The order of these substring checks matters. "dbbackrootrefresh" must be tested
                // before "dbbackroot", and both before "dbback", because a URL containing a longer
                // marker also contains the shorter ones.
                if (url.contains("dbnewopen")) {
                    // The marker is replaced with "none" so the child does not open yet another
                    // instance for the same URL. Its reply comes back through RequestCode.
                    Intent intent = new Intent(ct, FuliActivity.class);
                    String replace = url.replace("dbnewopen", "none");
                    intent.putExtra("url", replace);
                    startActivityForResult(intent, RequestCode);
                } else if (url.contains("dbbackrefresh")) {
                    // Hands the rewritten URL back to the parent instance, which loads it in
                    // onActivityResult, and closes this one.
                    String replace = url.replace("dbbackrefresh", "none");
                    Intent intent = new Intent();
                    intent.putExtra("url", replace);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (url.contains("dbbackrootrefresh")) {
                    String replace = url.replace("dbbackrootrefresh", "none");
                    // Posts a refresh event and brings MainTabActivity forward, leaving the
                    // stacked WebView screens.
                    EventBusUtil.postBaseRefreshEvent("RefreshDUIBAFRAGMENT");
                    GoGoActivityManager.getActivityManager().goToActivity(MainTabActivity.class);
                } else if (url.contains("dbbackroot")) {
                    String replace = url.replace("dbbackroot", "none");
                    EventBusUtil.postBaseRefreshEvent("RefreshDUIBAFRAGMENT");
                    GoGoActivityManager.getActivityManager().goToActivity(MainTabActivity.class);
                } else if (url.contains("dbback")) {
                    String replace = url.replace("dbback", "none");
                    finish();
                } else if (url.endsWith(".apk") || url.contains(".apk?")) {
                    //跳转本地浏览器
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    // Any other http(s) URL is loaded in place with the app's headers.
                    view.loadUrl(url, Http2Service.getHeader());
                }
                // Every http(s) URL counts as handled. Schemes other than http, https and tel
                // return false, and the WebView handles them itself.
                isKnownRequest = true;
            }
        }
        return isKnownRequest;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to this instance's own request with a "url" extra replaces and
        // loads the page.
        if (resultCode == RESULT_OK && requestCode == RequestCode) {
            if (data.getStringExtra("url") != null) {
                url = data.getStringExtra("url");
                mWebView.loadUrl(url, Http2Service.getHeader());
                ifRefresh = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes back the shared listener, which a child instance overwrote while it was in front.
        if (ownCreditsListener != null) {
            creditsListener = ownCreditsListener;
        }
        if (this.ifRefresh) {
            url = getIntent().getStringExtra("url");
            mWebView.loadUrl(url);
            this.ifRefresh = false;
        } else if (IS_WAKEUP_LOGIN && url.indexOf(INDEX_URI) > 0) {
            mWebView.reload();
            IS_WAKEUP_LOGIN = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript exists only from API 19. Older devices run the same script as a
            // javascript: URL.
            mWebView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        } else {
            mWebView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
        }
    }

    @Override
    protected void onDestroy() {
        // After a child finishes, the parent's onResume may already have put its own listener
        // back. This check keeps the child from clearing it.
        if (creditsListener == ownCreditsListener) {
            creditsListener = null;
        }
        ownCreditsListener = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly instead of stepping back through the WebView's history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected ShareDomain shareDomain;
    protected String shareType = null;

    /**
     * Each field becomes "" when it is empty or the literal text "null". initShare then shows or
     * hides the icon based on the new shareUrl.
     */
    protected void setShareInfo(String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle) {
        this.shareUrl = "";
        if (!TextUtils.isEmpty(shareUrl) && !"null".equals(shareUrl)) {
            this.shareUrl = shareUrl;
        }

        this.shareThumbnail = "";
        if (!TextUtils.isEmpty(shareThumbnail) && !"null".equals(shareThumbnail)) {
            this.shareThumbnail = shareThumbnail;
        }
        this.shareTitle = "";
        if (!TextUtils.isEmpty(shareTitle) && !"null".equals(shareTitle)) {
            this.shareTitle = shareTitle;
        }
        this.shareSubtitle = "";
        if (!TextUtils.isEmpty(shareSubtitle) && !"null".equals(shareSubtitle)) {
            this.shareSubtitle = shareSubtitle;
        }

        initShare();
    }
}
