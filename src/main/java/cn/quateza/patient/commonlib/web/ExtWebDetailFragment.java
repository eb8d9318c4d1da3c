/*
 * Hosts a bridge WebView that loads the page described by an ActionDomain in the fragment
 * arguments and answers the messages that page sends back. initView reads the argument, tunes the
 * WebView settings and calls loadHtml5Content. That method builds the URL, starts the load with
 * the web headers, then installs the handlers through setWebHandler and enables JavaScript.
 * Messages without a named handler go to excuteJS. It dispatches on the rel string against the
 * JSComm constants, handles navigation, loading dialogs, refreshes and header requests itself, and
 * passes titles, share, pay and any unmatched rel to the OnDoingJsEvent listener the host sets.
 * onDestroy tears the WebView down and drops the listener.
 */
package cn.quateza.patient.commonlib.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import cn.quateza.httplib.http.HeaderHelper;
import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.commonlib.R;
import cn.quateza.patient.commonlib.R2;
import cn.quateza.patient.commonlib.base.BaseFragment;
import cn.quateza.patient.commonlib.service.UserServiceImpl;
import cn.quateza.patient.commonlib.service.interf.RelJumpService;
import cn.quateza.patient.commonlib.service.interf.SportService;
import cn.quateza.patient.commonlib.widget.webview.BridgeWebView;
import cn.quateza.patient.commonlib.widget.webview.CallBackFunction;
import cn.quateza.patient.commonlib.widget.webview.IWebViewCallback;
import cn.quateza.patient.commonlib.widget.webview.WebViewHandler;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.JSDomain;
import cn.quateza.patient.resource.domain.JSJumpDomain;
import cn.quateza.patient.resource.domain.JSPayDomain;
import cn.quateza.patient.resource.domain.JSURLDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.domain.TelphoneDomain;
import cn.quateza.patient.resource.utils.GsonUtil;
import cn.quateza.patient.resource.utils.LogHelper;
import cn.quateza.patient.resource.utils.ToastUtil;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

@Route(path = "/common/webfragment")
public class ExtWebDetailFragment extends BaseFragment {
    /**
     * Filled by ExtWebDetailFragment_ViewBinding and set to null in onDestroy, which is why the
     * other methods check it for null before use.
     */
    @BindView(R2.id.webview_content)
    BridgeWebView webview_content;

    /**
     * Read once in initView; loadHtml5Content may rewrite its href to an absolute URL, and
     * refresh, JS_REFRESH and JS_GETHEADERS all reuse that rewritten href.
     */
    private ActionDomain baseAction;

    /**
     * Becomes true in onDestroy before the WebView is destroyed, so that onJsAlert can answer
     * alerts without touching the UI during teardown.
     */
    private boolean isDestory;

    /**
     * Every use checks for null, so events that need the host are dropped silently until
     * setOnDoingJsEvent is called, and again after onDestroy clears it.
     */
    private OnDoingJsEvent onDoingJsEvent;

    /**
     * Host callbacks; the methods that take a CallBackFunction get the page's reply channel, so
     * the host can answer the page itself.
     */
    public interface OnDoingJsEvent {
        void jsSetTitle(String title);

        void jsEvent(final CallBackFunction callBackFunction, JSDomain<String> rel);

        void jsShowShare(CallBackFunction callBackFunction, ShareDomain shareDomain);

        void jsShare(CallBackFunction callBackFunction, ShareDomain shareDomain);

        void jsPay(CallBackFunction callBackFunction, JSPayDomain jsPayDomain);

        void jsHideShare();

        void onReceivedTitle(WebView view, String title);

        void onProgressChange(WebView view, int newProgress);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_fragment_extweb_detail;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected boolean initEventBus() {
        return false;
    }

    @Override
    protected void initView() {
        // The same key is used when excuteJS opens /common/webactivity, so pages opened from here
        // arrive with their action in this slot.
        baseAction = (ActionDomain) getArguments().getSerializable("EXTRA_ACTIONDOMAIN");
        // With no action and an attached activity, the activity is finished instead of loading
        // anything.
        if (baseAction == null && getActivity() != null) {
            getActivity().finish();
        } else {
            // Another WebView fragment posting this event, as JS_REFRESH_ALL does, only marks this
            // one as needing a refresh; it does not reload here.
            mRxManager.on("refresh_all_webview", new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    needRefresh = true;
                }
            });
            // Appends a fixed token to the platform user agent instead of replacing it, so the
            // platform part the server sees is kept.
            String ua = webview_content.getSettings().getUserAgentString();
            webview_content.getSettings().setUserAgentString(ua + " Torsavel");
            webview_content.getSettings().setSupportZoom(false);
            webview_content.getSettings().setBuiltInZoomControls(false);
            webview_content.getSettings().setUseWideViewPort(true);
            webview_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webview_content.getSettings().setDefaultFixedFontSize(100);
            // A text zoom of 100 percent keeps page text at its CSS size whatever the system font
            // scale is.
            webview_content.getSettings().setTextZoom(100);
            // setMixedContentMode exists only from API 21; compatibility mode lets an https page
            // load some http subresources.
            if (Build.VERSION.SDK_INT >= 21) {
                webview_content.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            loadHtml5Content(baseAction);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    public void setOnDoingJsEvent(OnDoingJsEvent onDoingJsEvent) {
        this.onDoingJsEvent = onDoingJsEvent;
    }

    @Override
    public void refresh() {
        String url = TextUtils.isEmpty(baseAction.params) ? baseAction.href : baseAction.href + "?" + baseAction.params;
        if (webview_content != null) {
            webview_content.loadUrl(url, HeaderHelper.getWebHeader());
        } else {
            // After onDestroy has set the field to null, the view is looked up again from rootView
            // so the reload still has a target.
            if (rootView != null) {
                webview_content = (BridgeWebView) rootView.findViewById(R.id.webview_content);
                webview_content.loadUrl(url, HeaderHelper.getWebHeader());
            }
        }
    }

    private void loadHtml5Content(ActionDomain actionDomain) {
        // A relative href such as "/news/1" gets the configured host in front. The check for
        // "http" also covers "https". The href is changed inside the action object, so later calls
        // see the absolute form.
        if (!TextUtils.isEmpty(actionDomain.href) && !actionDomain.href.startsWith("http")) {
            actionDomain.href = HttpPath.getHttpPath().host + actionDomain.href;
        }
        String url = actionDomain.href + "?" + actionDomain.params;
        if (TextUtils.isEmpty(actionDomain.params)) {
            url = actionDomain.href;
        }
        // When the view is not bound, nothing is loaded and no handlers or JavaScript setting are
        // applied.
        if (webview_content != null) {
            webview_content.loadUrl(url, HeaderHelper.getWebHeader());
            setWebHandler();
            webview_content.getSettings().setJavaScriptEnabled(true);
        }

    }

    /***
     * 设置Webview，添加回调接口
     */
    private void setWebHandler() {
        // Handles messages that name no registered handler. The raw data is parsed as a JSDomain,
        // and a null result makes excuteJS do nothing.
        WebViewHandler defaultHandler = new WebViewHandler(new IWebViewCallback() {
            @Override
            public void getData(String data, CallBackFunction function) {
                JSDomain domain = GsonUtil.toDomain(data, JSDomain.class);
                excuteJS(function, domain);
            }
        });
        // Registered below under "IntentRedirectInterface". Only data starting with "400" does
        // anything, a one-item dialog; anything else is ignored and the page's callback is never
        // answered.
        WebViewHandler serviceHandler = new WebViewHandler(new IWebViewCallback() {
            @Override
            public void getData(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data) && data.startsWith("400")) {
                    final TelphoneDomain telphoneDomain = new TelphoneDomain(data, null, "拨打电话", null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // The dialog title and the number offered come from the fields of this
                    // TelphoneDomain, built from the raw data.
                    builder.setTitle(telphoneDomain.date);
                    String[] ways = new String[]{"呼叫:" + telphoneDomain.mobile};
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!TextUtils.isEmpty(telphoneDomain.mobile)) {
                                // ACTION_DIAL only opens the dialer with the number filled in. The
                                // user still places the call, so no call permission is needed.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telphoneDomain.mobile));
                                startActivity(intent);
                            }
                        }
                    };
                    builder.setItems(ways, listener);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
        webview_content.setDefaultHandler(defaultHandler);//默认处理器
        //设置js交互
        webview_content.registerHandler("IntentRedirectInterface", serviceHandler);
        webview_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // After onDestroy the alert is confirmed at once and true is returned, so no
                // dialog is attempted for a page being torn down.
                if (isDestory) {
                    result.confirm();
                    return true;
                } else {
                    result.confirm();
                    return super.onJsConfirm(view, url, message, result);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (onDoingJsEvent != null) {
                    onDoingJsEvent.onProgressChange(view, newProgress);
                }
            }

            // Shows a native dialog instead of the default one. Every way out, whether OK, Cancel
            // or a cancel by back key or outside touch, calls confirm or cancel once, which the
            // page's confirm() call waits on; returning true tells the WebView the app handles it.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(getContext())
                        .setTitle("Confirm")
                        .setMessage(message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {

                            // Without this, dismissing the dialog without pressing a button would
                            // leave the page's confirm() unanswered.
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .create().show();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is only forwarded; what is shown with it is up to the host.
                if (onDoingJsEvent != null) {
                    onDoingJsEvent.onReceivedTitle(view, title);
                }
            }

        });
    }

    //处理JS交互数据
    private void excuteJS(CallBackFunction function, JSDomain jsDomain) {
        // Branches are tried in order and the first rel that matches wins; a rel that matches none
        // falls through to the listener at the end.
        if (jsDomain != null) {
            // Operation search and diagnose search build the same action and differ only in obj, 2
            // against 1. The service is looked up by the ARouter path "/app/rel", and nothing
            // happens when it is not found.
            if (jsDomain.rel.equals(JSComm.JS_OPERATIONSEARCH)) {
                ActionDomain actionDomain = new ActionDomain();
                actionDomain.rel = jsDomain.rel;
                actionDomain.obj = 2;
                RelJumpService service = (RelJumpService) ARouter.getInstance().build("/app/rel").navigation(ct);
                if (service != null) {
                    service.JumpService(ct, actionDomain);
                }
            } else if (jsDomain.rel.equals(JSComm.JS_DIAGNOSESEARCH)) {
                ActionDomain actionDomain = new ActionDomain();
                actionDomain.rel = jsDomain.rel;
                actionDomain.obj = 1;
                RelJumpService service = (RelJumpService) ARouter.getInstance().build("/app/rel").navigation(ct);
                if (service != null) {
                    service.JumpService(ct, actionDomain);
                }
            } else if (jsDomain.rel.equals(JSComm.JS_REDBAGLINK)) {
                // The host activity is finished only when the sport service was found and the jump
                // was made.
                SportService sportService = (SportService) ARouter.getInstance().build("/sport/sport").navigation(ct);
                if (sportService != null) {
                    sportService.sportJump(ct, 1);
                    getActivity().finish();
                }
            } else if (JSComm.JS_BUYLINK.equals(jsDomain.rel) && jsDomain.data != null) {
                JSURLDomain urlDomain = GsonUtil.toDomain(GsonUtil.toJson(jsDomain.data), JSURLDomain.class);
                if (urlDomain != null && !TextUtils.isEmpty(urlDomain.url)) {
                }
            } else if (jsDomain.rel.equals(JSComm.JS_CLOSE)) {
                getActivity().finish();
            } else if (jsDomain.rel.equals(JSComm.JS_REFRESH)) {
                String url = GsonUtil.toJson(jsDomain.data);
                // The headers go along only when the page and the url are on the host of the action.
                if (webview_content.isPageOn(baseAction.href) && webview_content.isPageOn(url)) {
                    webview_content.loadUrl(url, HeaderHelper.getWebHeader());//url刷新
                } else {
                    webview_content.loadUrl(url);
                }
            } else if (jsDomain.rel.equals(JSComm.JS_REFRESH_ALL)) {
                LogHelper.d("BridgeWebView", "webview_content**" + webview_content);
                LogHelper.d("BridgeWebView", "baseAction**" + (baseAction != null ? baseAction.href : "空"));
                // This page reloads itself directly; the bus event is how other WebView fragments
                // that subscribed in initView learn that they need a refresh.
                refresh();//url刷新
                mRxManager.post("refresh_all_webview", true);
            } else if (jsDomain.rel.equals(JSComm.JS_RELOGIN)) {
                UserServiceImpl.relogin(ct);
                // CLEAR_TOP removes the activities above an existing login screen in the stack;
                // EXTRA_FLAG 1 is passed to that screen as is.
                ARouter.getInstance().build("/login/mainlogin").withInt("EXTRA_FLAG", 1).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).navigation(ct);
            } else if (jsDomain.rel.equals(JSComm.JS_SETTITLE)) {
                if (onDoingJsEvent != null) {
                    onDoingJsEvent.jsSetTitle(GsonUtil.toJson(jsDomain.data));
                }
            } else if (jsDomain.rel.equals(JSComm.JS_SHOWLOADING)) {
                // The page's data, turned back into JSON, is used as the dialog text;
                // JS_HIDELOADING closes it.
                showDialog(GsonUtil.toJson(jsDomain.data));//显示加载框
            } else if (jsDomain.rel.equals(JSComm.JS_HIDELOADING)) {
                dismissDialog();
            } else if (jsDomain.rel.equals(JSComm.JS_TOAST)) {
                ToastUtil.showTost(ct, GsonUtil.toJson(jsDomain.data));
            } else if (jsDomain.rel.equals(JSComm.JS_GETHEADERS)) {
                // The headers are returned only when the page provided a callback, the view still
                // exists, and isPageOn accepts baseAction.href. Otherwise the page's callback is
                // never called.
                Map<String, String> header = HeaderHelper.getWebHeader();
                String json = GsonUtil.toJson(header);
                if (function != null && webview_content != null && webview_content.isPageOn(baseAction.href)) {
                    //处理js端回调
                    function.onCallBack(json);
                }
            } else if (jsDomain.rel.equals(JSComm.JS_SHARE)) {
                if (onDoingJsEvent != null) {
                    // The untyped data is serialized back to JSON and parsed again to get a typed
                    // ShareDomain; the same round trip is used for the other typed payloads.
                    ShareDomain shareDomain = GsonUtil.toDomain(GsonUtil.toJson(jsDomain.data), ShareDomain.class);
                    onDoingJsEvent.jsShare(function, shareDomain);
                }
            } else if (jsDomain.rel.equals(JSComm.JS_SHOWSHARE)) {
                if (onDoingJsEvent != null) {
                    ShareDomain shareDomain = GsonUtil.toDomain(GsonUtil.toJson(jsDomain.data), ShareDomain.class);
                    onDoingJsEvent.jsShowShare(function, shareDomain);
                }
            } else if (jsDomain.rel.equals(JSComm.JS_PAY)) {
                if (onDoingJsEvent != null) {
                    // Unlike share, pay parses the whole message, not only its data, so
                    // JSPayDomain fields are read from the full JSDomain JSON.
                    JSPayDomain jsPayDomain = GsonUtil.toDomain(GsonUtil.toJson(jsDomain), JSPayDomain.class);
                    onDoingJsEvent.jsPay(function, jsPayDomain);
                }
            } else if (jsDomain.rel.equals(JSComm.JS_HIDESHARE)) {
                if (onDoingJsEvent != null) {
                    onDoingJsEvent.jsHideShare();
                }
            } else if (jsDomain.rel.equals(JSComm.SPORT_HELP)) {
                ActionDomain webActionDomain = new ActionDomain();
                // Only the first entry of the list is used, and its url always gets the host
                // prepended, with no check for an absolute URL.
                List<JSJumpDomain> list = GsonUtil.toList(GsonUtil.toJson(jsDomain.data), new TypeToken<List<JSJumpDomain>>() {
                }.getType());
                webActionDomain.href = HttpPath.getHttpPath().host + list.get(0).url;
                ARouter.getInstance().build("/common/webactivity").
                        withSerializable("EXTRA_ACTIONDOMAIN", webActionDomain).
                        navigation(ct);
            } else if (jsDomain.rel.equals(JSComm.JS_OPENWEBVIEW)) {
                // A relative href gets the host prepended, as in loadHtml5Content, and the action
                // opens in a new web activity under the extra key initView reads.
                ActionDomain webActionDomain = GsonUtil.toDomain(GsonUtil.toJson(jsDomain.data), ActionDomain.class);
                if (webActionDomain != null && !webActionDomain.href.startsWith("http")) {
                    webActionDomain.href = HttpPath.getHttpPath().host + webActionDomain.href;
                }
                ARouter.getInstance().build("/common/webactivity").
                        withSerializable("EXTRA_ACTIONDOMAIN", webActionDomain).
                        navigation(ct);
            } else {
                // Rels not handled above go to the host with the page's callback, so the host can
                // support more messages without changes here.
                if (onDoingJsEvent != null) {
                    onDoingJsEvent.jsEvent(function, jsDomain);
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (webview_content != null) {
            webview_content.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webview_content != null) {
            webview_content.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        onDoingJsEvent = null;
        if (webview_content != null) {
            webview_content.stopLoading();
            webview_content.clearCache(true);
            webview_content.clearHistory();
            ViewGroup parent = (ViewGroup) webview_content.getParent();
            if (parent != null) {
                parent.removeView(webview_content);
            }
            webview_content.removeAllViews();
            webview_content.destroy();
            // With the field null, lifecycle calls skip the WebView and refresh looks the view up
            // again from rootView.
            webview_content = null;
        }
    }
}
