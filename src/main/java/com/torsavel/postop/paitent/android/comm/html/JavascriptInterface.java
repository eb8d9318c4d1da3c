/*
 * Bridges a WebView page's scripts into native code. A script calls IntentRedirectInterface with a
 * string; the method sets the shared static flag MultiWebView.WebViewClickListener.isJs and then
 * passes the string to whichever callback was given to the constructor or to the setter.
 */
package com.torsavel.postop.paitent.android.comm.html;

import android.content.Context;

import cn.quateza.patient.commonlib.widget.webview.MultiWebView;

public class JavascriptInterface {

    public Context mContext;
    private JavascriptInterfaceCallback javascriptInterfaceCallback;

    public JavascriptInterfaceCallback getJavascriptInterfaceCallback() {
        return javascriptInterfaceCallback;
    }

    public void setJavascriptInterfaceCallback(JavascriptInterfaceCallback javascriptInterfaceCallback) {
        this.javascriptInterfaceCallback = javascriptInterfaceCallback;
    }

    public final static String JavascriptMethodName = "MobileJavascriptInterface";

    public JavascriptInterface() {
    }

    /**
     * Instantiate the interface and set the context
     */
    public JavascriptInterface(Context context) {
        this(context , null);
    }

    public JavascriptInterface(Context context, JavascriptInterfaceCallback callback) {
        super();
        mContext = context;
        javascriptInterfaceCallback = callback;
    }

    /**
     * The annotation makes this method reachable from page JavaScript on WebViews that require
     * explicit exposure. It may be called on a WebView background thread rather than the UI
     * thread.
     */
    @android.webkit.JavascriptInterface
    public void IntentRedirectInterface(String params) {
        // The flag is set before the null check, so it is raised even when no callback is
        // attached.
        MultiWebView.WebViewClickListener.isJs = true;
        if (javascriptInterfaceCallback != null) {
            javascriptInterfaceCallback.onJavascriptExecute(params);
        }
    }

    /**
     * Declared with varargs, but the bridge always passes exactly one string.
     */
    public interface JavascriptInterfaceCallback {
        public void onJavascriptExecute(String... params);
    }


}
