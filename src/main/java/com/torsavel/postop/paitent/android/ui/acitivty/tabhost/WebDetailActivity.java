/*
 * Shows either a general web page or a coupon detail screen inside a MultiWebView, choosing
 * between them in intentData from the incoming action's rel. In the coupon flow, loadInitData
 * fetches the coupon, and handleHttpResult stores it, sets the bottom exchange button through
 * setBtnStatus and then loads the coupon's own html action. Every page goes through
 * loadHtml5Content: links on the app host are reloaded with the app's headers, and any other link
 * is handed to the system. Page JavaScript reaches onJavascriptExecute, which dispatches on the
 * message rel to the dialer, share, QR, logout or navigation code. Successful shares are reported
 * to the server, and the reply updates the user's points and reloads the page; shareDomain,
 * shareType and jsResultDomain are shared between the share paths and that reply handler.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.tabhost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.JSResultDomain;
import cn.quateza.patient.resource.domain.JSShowShareDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.domain.TelphoneDomain;
import cn.quateza.patient.resource.share.OnShareResultListener;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.comm.html.JavascriptInterface;
import com.torsavel.postop.paitent.android.comm.message.PushMessage;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;
import com.torsavel.postop.paitent.android.domain.dodoshop.CouponDetailDomain;
import com.torsavel.postop.paitent.android.domain.http.service.base.HttpResultStringDomain;
import com.torsavel.postop.paitent.android.domain.http.service.dxwshop.HttpResultCouponDetailDomain;
import com.torsavel.postop.paitent.android.domain.http.service.dxwshop.HttpResultCouponExchangeSuccessDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyDxwActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import cn.quateza.patient.commonlib.widget.webview.MultiWebView;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;

/**
 * Acts as the JavascriptInterface callback, so messages from page scripts arrive in
 * onJavascriptExecute.
 */
public class WebDetailActivity extends BaseFragmentActivity implements JavascriptInterface.JavascriptInterfaceCallback
{
    @ViewInject(R.id.webview_content)
    MultiWebView webview_content;
    @ViewInject(R.id.rl_bottom_button)
    View rl_bottom_button;
    @ViewInject(R.id.bt_make_deal)
    Button bt_make_deal;
    @ViewInject(R.id.rl_title)
    View rl_title;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    @ViewInject(R.id.iv_right_second)
    ImageView iv_right_second;
    @ViewInject(R.id.tv_get_dxw)
    TextView tv_get_dxw;

    /**
     * Set when a JS navigation message actually opened a screen, and blocks further navigation
     * messages until the 2 s timer or onResume clears it.
     */
    private boolean isJumpTo = false;
    /**
     * Last parsed JS message. handleHttpResult reads its rel after a share report to decide
     * whether to re-run initUI.
     */
    private JSResultDomain jsResultDomain = null;
    public boolean NEED_REFRESH_COUPON_DETAIL = false;

    /**
     * Falls back to baseAction.text in initTitle when empty.
     */
    private String str_title;

    /**
     * Runs after intentData has set is_html and shareDomain. The title is built before content
     * loads, and the progress shown here is hidden by onPageFinished or by handleHttpResult. This
     * method can run again after a share-friend report, and then it re-registers push, rebuilds
     * the title and reloads the content.
     */
    @Override protected void initUI()
    {
        registerJpush();
        setLoadProgerss(true);

        initTitle();
        if (is_html)
        {
            loadHtml5Content(baseAction);
        }
        else
        {
            loadInitData();
        }
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                // Reads shareDomain at click time, so a share later set by a JS message is the one
                // offered. The result is reported to the server only on success and only while
                // shareDomain is still non-null, using the current shareType.
                if (shareDomain!=null) {
                    ShareHelper.showShareDialog(WebDetailActivity.this, shareDomain, 4, new OnShareResultListener() {
                        @Override
                        public void onStart(int platform) {
                        }

                        @Override
                        public void onResult(ShareDomain share, boolean result) {
                            if (result && WebDetailActivity.this.shareDomain != null) {
                                HttpServiceBase.share(shareType, WebDetailActivity.this.shareDomain, WebDetailActivity.this, HANDLER_SHARE_SUCCESS);
                            }
                        }
                    }, true);
                }else{
                    showTost("暂无分享");
                }
            }
        });


    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void loadHtml5Content(ActionDomain actionDomain)
    {
        // A relative href is prefixed with the configured host, so "/page" becomes host + "/page".
        // An empty href, or one already starting with "http" (which covers "https"), is left as it
        // is.
        if (!TextUtils.isEmpty(actionDomain.href) && !actionDomain.href.startsWith("http"))
        {
            actionDomain.href = HttpPath.getHttpPath().host + actionDomain.href;
        }
        String headerStr= webview_content.getSettings().getUserAgentString();
        // The suffix is appended only when missing, because this method runs again after shares
        // and pushes and would otherwise grow the agent string each time.
        if (headerStr == null || !headerStr.endsWith(" Torsavel"))
        {
            webview_content.getSettings().setUserAgentString(headerStr+ " Torsavel");
        }

        loadUrlWithHeader(webview_content, actionDomain.href);
        WebSettings webSettings = webview_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);

        // setMixedContentMode exists only from API 21, so older devices keep their default mixed
        // content handling.
        if (Build.VERSION.SDK_INT >= 21)
        {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Page scripts call the bridge under this name. Each call of this method registers a fresh
        // JavascriptInterface under the same name, with this activity as its callback.
        webview_content.addJavascriptInterface(new JavascriptInterface(this, this), "MobileJavascriptInterface");
        if(!TextUtils.isEmpty(actionDomain.rel)){
            // Zoom controls are enabled only for the two coupon detail rels. Every other rel keeps
            // the WebView's default zoom setting.
            switch (actionDomain.rel){
                case "api.dxw.my.couponDetail":
                case "api.html5.couponDetail":
                    WebSettings settings  = webview_content.getSettings();
                    settings.setSupportZoom(true);
                    settings.setBuiltInZoomControls(true);
                    break;

            }
        }

        webview_content.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {

                // Any SSL error cancels the load, so a page with a certificate problem is not
                // shown at all.
                handler.cancel();


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // A URL whose scheme or host differs from the app host, such as a tel: link or
                // another site, goes to the system through ACTION_VIEW. If no app can open it, the
                // exception is only logged, and returning true still keeps the WebView where it
                // is.
                if (!isAppHostUrl(url))
                {
                    try
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    catch (ActivityNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Links on the app host are reloaded through loadUrlWithHeader so the app headers
                // go with every in-app navigation. Returning true stops the WebView's own load,
                // which would not carry those headers.
                loadUrlWithHeader(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Hides the loading progress started in initUI once any page finishes.
                setProgerssDismiss();
            }
        });
    }

    /**
     * Attaches Http2Service headers only for the app host, so they are not sent to other sites.
     */
    private void loadUrlWithHeader(WebView view, String url)
    {
        if (isAppHostUrl(url))
        {
            view.loadUrl(url, Http2Service.getHeader());
        }
        else
        {
            view.loadUrl(url);
        }
    }

    private static boolean isAppHostUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return false;
        }
        Uri appUri = Uri.parse(HttpPath.getHttpPath().host);
        Uri target = Uri.parse(url);
        return appUri.getHost() != null
                && appUri.getHost().equalsIgnoreCase(target.getHost())
                && appUri.getScheme() != null
                && appUri.getScheme().equalsIgnoreCase(target.getScheme());
    }

    private void initTitle()
    {
        if (TextUtils.isEmpty(str_title))
        {
            str_title = baseAction.text;
        }

        if (str_title != null && !str_title.equals(""))
        {
            rl_title.setVisibility(View.VISIBLE);
            View.OnClickListener onClick = null;
            // For the advertisement rel, the title's back action returns RESULT_OK before
            // finishing. Other rels pass a null listener, leaving MyViewTool's own handling.
            if ("app.html5.advertisement".equals(baseAction.rel))
            {
                onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        WebDetailActivity.this.setResult(Activity.RESULT_OK);
                        WebDetailActivity.this.finish();
                    }
                };
            }

            MyViewTool.setTitileInfo(this, str_title, onClick);
        }
        else
        {
            rl_title.setVisibility(View.GONE);
        }

        // The share icon shows only if a shareDomain exists at this point. Shares set later by JS
        // do not show it until initUI runs again.
        if (shareDomain != null)
        {
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(R.drawable.nav_button_share_default);
        }
        else
        {
            iv_right.setVisibility(View.GONE);

        }
    }

    @Override public void onBackPressed()
    {
        // The advertisement screen reports RESULT_OK to its caller whichever way the user leaves
        // it.
        if ("app.html5.advertisement".equals(baseAction.rel))
        {
            this.setResult(Activity.RESULT_OK);
            this.finish();
        }
        super.onBackPressed();
    }

    /**
     * A share from the intent extra is overridden by baseAction.obj when present, and that object
     * is cast to ShareDomain. A missing baseAction finishes the screen and returns false. The
     * coupon-shop detail rel selects the native coupon flow, and every other rel selects plain
     * html.
     */
    @Override
    protected boolean intentData()
    {
        Intent intent = getIntent();
        shareDomain = (ShareDomain) intent.getSerializableExtra(CommUtil.EXTRA_SHARE_DOMAIN);

        if (baseAction == null)
        {
            finish();
            return false;
        }
        else
        {
            if(baseAction.obj!=null){
                shareDomain = (ShareDomain)baseAction.obj;
            }
            if(RelUtil.API_DXW_SHOP_COUPONDETAIL.equals(baseAction.rel)) {
                is_html = false;
            }else{
                is_html = true;
            }
            return true;
        }
    }
    @Override protected void onDestroy()
    {
        // Clearing the reference makes the delayed dismiss runnable in handleHttpResult find null
        // and do nothing after destruction.
        shareDialog = null;
        super.onDestroy();
    }

    @Override
    protected void loadInitData() {
        // Request code 100 ties this fetch to case 100 in handleHttpResult.
        Http2Service.doHttp(HttpResultCouponDetailDomain.class, baseAction, null, this, 100);
    }


    /**
     * Only the first value is used, parsed as a JSResultDomain and dispatched on its rel. Dialog
     * and share work is posted to baseHandler instead of being done inside the callback.
     */
    @Override
    public void onJavascriptExecute(String... value)
    {
        final String json = value[0];
        jsResultDomain = GsonUtil.toDomain(json, JSResultDomain.class);
        if (RelUtil.HTML_JS_CALL.equals(jsResultDomain.rel))
        {
            // The dialog is shown only when the message carries a phone object. Confirming dials
            // only if its mobile field is non-empty.
            final TelphoneDomain telphoneDomain = jsResultDomain.tel;
            if (telphoneDomain != null)
            {
                baseHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        DialogHelper.getOrderommercialTenantServiceDialog(telphoneDomain, WebDetailActivity.this, new OnClickListener()
                        {
                            @Override
                            public void onClick(View arg0)
                            {
                                if (!TextUtils.isEmpty(telphoneDomain.mobile))
                                {
                                    IntentTool.callDialPhone(ct, telphoneDomain.mobile);
                                }
                            }

                        }, null);
                    }
                });
            }
        }
        else if (RelUtil.HTML_JS_SHARE.equals(jsResultDomain.rel))
        {
            final ShareDomain jsShareDomain = jsResultDomain.share;
            if (jsShareDomain != null)
            {
                // shareType 8 is set on this local share object only. The result callback still
                // reports the activity-level shareDomain, and only when that is non-null.
                jsShareDomain.shareType = 8;

                baseHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        ShareHelper.showShareDialog(WebDetailActivity.this, jsShareDomain, 4, new OnShareResultListener() {
                            @Override
                            public void onStart(int platform) {

                            }

                            @Override
                            public void onResult(ShareDomain share, boolean result) {
                                if (result && WebDetailActivity.this.shareDomain != null) {
                                    HttpServiceBase.share(shareType, WebDetailActivity.this.shareDomain, WebDetailActivity.this, HANDLER_SHARE_SUCCESS);
                                }
                            }
                        }, true);
                    }
                });
            }
        }
        else if (RelUtil.HTML_JS_QR.equals(jsResultDomain.rel))
        {
            // The QR dialog reads jsResultDomain.image when the posted runnable runs, not when the
            // message arrived.
            if (jsResultDomain.image != null)
            {
                baseHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        DialogHelper.getJSQRDialog(WebDetailActivity.this,jsResultDomain.image);
                    }
                });
            }
        }
        else if(RelUtil.HTML_JS_SHAREFRIEND.equals(jsResultDomain.rel)){

            // Replaces the activity's shareDomain and sets shareType to "8". From then on, reports
            // from this path and from the title share button use "8", and the report result
            // re-runs initUI for this rel.
            shareDomain  = jsResultDomain.share;
            if(shareDomain!=null) {
                shareType="8";
                shareDomain.shareType=8;
                baseHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ShareHelper.showShareDialog(WebDetailActivity.this, shareDomain, 4, new OnShareResultListener() {
                            @Override
                            public void onStart(int platform) {

                            }

                            @Override
                            public void onResult(ShareDomain share, boolean result) {
                                if (result && WebDetailActivity.this.shareDomain != null) {
                                    HttpServiceBase.share(shareType, WebDetailActivity.this.shareDomain, WebDetailActivity.this, HANDLER_SHARE_SUCCESS);
                                }
                            }
                        }, true);
                    }
                });
            }
        }
        else if(RelUtil.JS_SHOWSHARE.equals(jsResultDomain.rel)){
            // The activity's shareDomain is replaced even when the message has no share, which
            // leaves the title button showing its "no share" toast.
            shareDomain = jsResultDomain.share;
            final JSShowShareDomain showShare = jsResultDomain.showShare;
            if(shareDomain!=null) {
                // With no platform list, or an empty one, the default share dialog is shown.
                // Otherwise the list is copied into sharePlat before showing the dialog.
                if(showShare==null || showShare.data==null || showShare.data.platforms==null || showShare.data.platforms.size()==0) {
                    baseHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShareHelper.showShareDialog(WebDetailActivity.this, shareDomain, 4, new OnShareResultListener() {
                                @Override
                                public void onStart(int platform) {

                                }

                                @Override
                                public void onResult(ShareDomain share, boolean result) {
                                    if (result && WebDetailActivity.this.shareDomain != null) {
                                        HttpServiceBase.share(shareType, WebDetailActivity.this.shareDomain, WebDetailActivity.this, HANDLER_SHARE_SUCCESS);
                                    }
                                }
                            }, true);
                        }
                    });

                }else{
                    shareDomain.sharePlat = showShare.data.platforms;
                    baseHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ShareHelper.showShareDialog(WebDetailActivity.this, shareDomain, 4, new OnShareResultListener() {
                                @Override
                                public void onStart(int platform) {

                                }

                                @Override
                                public void onResult(ShareDomain share, boolean result) {
                                    if (result && WebDetailActivity.this.shareDomain != null) {
                                        HttpServiceBase.share(shareType, WebDetailActivity.this.shareDomain, WebDetailActivity.this, HANDLER_SHARE_SUCCESS);
                                    }
                                }
                            }, true);
                        }
                    });
                }
            }
        }
        else if(RelUtil.HTML_JS_LOGOUT.equals(jsResultDomain.rel)){
            MyViewTool.setLogout(ct,false);
        }
        else if (!isJumpTo)
        {
            ActionDomain actionDomain = new ActionDomain(jsResultDomain.rel, jsResultDomain.href, jsResultDomain.text);
            isJumpTo = RelUtil.goActivityByAction(this, actionDomain);
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    isJumpTo = false;
                }
            }, 2000);
        }

    }

    @Override protected void onRestart()
    {
        super.onRestart();
    }

    /**
     * Re-applies the button state only once coupon data has been loaded.
     */
    @Override
    public void refresh()
    {
        if (couponDetailDomain != null)
        {
            setBtnStatus(couponDetailDomain);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onResume()
    {
        super.onResume();
        // Returning to this screen allows JS navigation again, even before the 2 s timer ends.
        isJumpTo = false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_detail);
    }
    /**
     * Request code for share reports, matched by its case in handleHttpResult.
     */
    private static final int HANDLER_SHARE_SUCCESS = 11;
    /**
     * Stays false until intentData sets it; initUI and the share and push handlers all branch on
     * it.
     */
    private boolean is_html=false;

    /**
     * Needs couponDetailDomain to be non-null. It is called after a successful fetch (100) and
     * after a successful exchange (103), and loads the coupon's own html page under the button.
     */
    @Override
    protected void setUI() {
        setBtnStatus(couponDetailDomain);
        loadHtml5Content(couponDetailDomain.htmlAction);
    }

    /**
     * Kept because the exchange button reads data.exchangeAction at click time.
     */
    HttpResultCouponDetailDomain couponDetailResultDomain;
    HttpResultCouponExchangeSuccessDomain couponExchangeSuccessResultDomain;
    CouponDetailDomain couponDetailDomain;

    /**
     * The checks run in a fixed order, so an exhausted exchange count wins over stock, and stock
     * wins over points. With currentDxw 120 and priceDxw 100, the difference is 20, so exchange is
     * offered; with currentDxw 80, it is -20, so the insufficient-points state shows the link to
     * MyDxwActivity.
     */
    private void setBtnStatus(CouponDetailDomain couponDetailDomain)
    {
        rl_bottom_button.setVisibility(View.VISIBLE);
        if (couponDetailDomain.exchangeNum == 0)
        {
            bt_make_deal.setText("已兑换");
            bt_make_deal.setEnabled(false);
            tv_get_dxw.setVisibility(View.GONE);
        }
        else if (couponDetailDomain.totalCouponNum == 0)
        {
            bt_make_deal.setText("已抢光");
            bt_make_deal.setEnabled(false);
            tv_get_dxw.setVisibility(View.GONE);
        }
        else if (couponDetailDomain.currentDxw - couponDetailDomain.priceDxw >= 0)
        {
            bt_make_deal.setText("立即兑换");
            // Clicking opens a confirm dialog. Confirming shows a progress dialog and posts the
            // exchange with request code 103.
            bt_make_deal.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View arg0)
                {
                    DialogHelper.getExchangeCouponDialogByDXW(ct, couponDetailDomain, null, new OnClickListener() {
                        @Override public void onClick(View v)
                        {
                            WebDetailActivity.this.showDialog();
                            ActionDomain actionDomain = couponDetailResultDomain.data.exchangeAction;
                            Http2Service.doHttp(HttpResultCouponExchangeSuccessDomain.class, actionDomain, null, WebDetailActivity.this, 103);
                        }
                    });
                }
            });
            tv_get_dxw.setVisibility(View.GONE);
        }
        else
        {
            bt_make_deal.setText("定心丸不足");
            bt_make_deal.setEnabled(false);
            tv_get_dxw.setVisibility(View.VISIBLE);
            // setFlags replaces all paint flags, leaving only the underline on this text.
            tv_get_dxw.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
            tv_get_dxw.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IntentTool.startActivity(WebDetailActivity.this, MyDxwActivity.class);
                }
            });
        }

    }
    /**
     * Negative balances are stored as 0, so -3.5 is saved as 0.
     */
    private void setUseDxwNum(double dxwNum)
    {
        if (dxwNum < 0)
        {
            dxwNum = 0;
        }
        CommDBDAO.getInstance().setUserPoint(dxwNum);
    }
    /**
     * Both progress indicators are hidden first for every result. Results are matched by request
     * code, and apiStatus 0 means success.
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object object)
    {
        setProgerssDismiss();
        DismissDialog();
        if(errCode==0){
            switch (what) {
                case 100:
                    couponDetailResultDomain = (HttpResultCouponDetailDomain) object;
                    if (couponDetailResultDomain.apiStatus == 0) {
                        couponDetailDomain = couponDetailResultDomain.data;
                        setUseDxwNum(couponDetailDomain.currentDxw);
                        setUI();
                    }
                    else
                    {
                        // A server-side failure on the coupon fetch hides the progress and shows
                        // the server's info message, while the screen stays open.
                        setLoadProgerss(false);
                        showTostError(couponDetailResultDomain.info);
                    }
                    break;
                case HANDLER_SHARE_SUCCESS:
                    resultShareDomain = (HttpResultStringDomain)object;
                    if(resultShareDomain.apiStatus==0){
                        // The reply string is parsed as the points gained. A value that cannot be
                        // parsed is logged and leaves point at 0. An empty reply skips the point
                        // update and the reload, but the success toast still shows.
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
                            // The coupon flow reloads its coupon html page. The html flow, or a
                            // coupon without an htmlAction, reloads baseAction instead.
                            if(!is_html && couponDetailDomain!=null && couponDetailDomain.htmlAction!=null){
                                loadHtml5Content(couponDetailDomain.htmlAction);
                            }
                            else if(baseAction!=null){
                                loadHtml5Content(baseAction);
                            }
                            if(jsResultDomain!=null && RelUtil.HTML_JS_SHAREFRIEND.equals(jsResultDomain.rel)){
                                initUI();
                            }
                        }

                        shareDialog = DialogHelper.showToastShareSuccess(ct,"分享成功", MyViewTool.removeZeroAfterDecimalPoint(point));
                        // Dismisses the success toast after 2 s, unless onDestroy has already
                        // cleared shareDialog.
                        baseHandler.postDelayed(new Runnable()
                        {
                            @Override public void run()
                            {
                                if (WebDetailActivity.this.shareDialog != null && shareDialog.isShowing())
                                {
                                    shareDialog.dismiss();
                                }
                            }
                        }, 2000);
                    }
                    break;
                case 103:

                    couponExchangeSuccessResultDomain = (HttpResultCouponExchangeSuccessDomain) object;
                    if (couponExchangeSuccessResultDomain.apiStatus == 0)
                    {
                        // The local count is decremented instead of refetching the coupon, so a
                        // count of 1 becomes 0 and setUI then shows the exchanged state. The point
                        // balance is taken from the server reply.
                        couponDetailDomain.exchangeNum--;
                        couponDetailDomain.currentDxw = couponExchangeSuccessResultDomain.data.currentDxw;
                        setUseDxwNum(couponDetailDomain.currentDxw);
                        setUI();
                        refreshDxwShop();
                        RelUtil.goActivityByAction(this,couponExchangeSuccessResultDomain.data.action);
                    }
                    else
                    {
                        showTostError( couponExchangeSuccessResultDomain.info);
                    }
                    break;
            }
        }
        else
        {
            // A failed coupon fetch finishes the screen, since there is nothing to show. Every
            // transport error goes to checkCentreError.
            if(100==what){
                finish();
            }
            MyViewTool.checkCentreError(ct,errCode,object);
        }
    }

    HttpResultStringDomain resultShareDomain;
    ShareDomain shareDomain;
    Dialog shareDialog;

    /**
     * Posts a refresh event so the shop list can update after an exchange.
     */
    private void refreshDxwShop()
    {
        EventBusUtil.postBaseRefreshEvent("refresh_dxw_shopmail");
    }

    @Override
    protected void jpushCallBack(Object obj,int type) {
        //优惠券后刷新兑奖详情
        if(PushMessage.ConsumeCoupon.equals(obj.toString())){
            // Reloads only in html mode and only for this exact coupon-detail rel. Every other
            // screen ignores the push.
            if(is_html && baseAction!=null && "api.dxw.my.couponDetail".equals(baseAction.rel)) {
                loadHtml5Content(baseAction);
            }
        }

    }



    /**
     * Null until a share-friend message sets it to "8". It is passed to every share report.
     */
    String shareType = null;

}
