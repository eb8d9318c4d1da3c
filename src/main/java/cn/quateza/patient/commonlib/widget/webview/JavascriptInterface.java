/*
 * Object exposed to page JavaScript. Its annotated method logs the incoming JSON and sets the
 * shared isJs flag, so that a pending item click in MultiWebView.WebViewClickListener is
 * suppressed. It then forwards the JSON to an optional callback.
 */
package cn.quateza.patient.commonlib.widget.webview;

import android.content.Context;

import cn.quateza.patient.resource.utils.LogUtils;

public class JavascriptInterface {

    public Context mContext;
    /**
     * MultiWebView registers this object under this name, so page scripts reach it as a global
     * with this name.
     */
    public static final String JavascriptMethodName="MobileJavascriptInterface";

    @android.webkit.JavascriptInterface
    public void IntentRedirectInterface(String json) { //与JS交互的方法
        LogUtils.d("json:"+json);
        // Must be set before the listener's 500 ms wait ends, otherwise the list item click also
        // fires.
        MultiWebView.WebViewClickListener.isJs = true;
        // The no-argument and Context-only constructors leave the callback null, so the forward is
        // skipped.
        if (javascriptInterfaceCallback != null)
            javascriptInterfaceCallback.onJavascriptExecute(json);
    }

    private JavascriptInterface.JavascriptInterfaceCallback javascriptInterfaceCallback;

    public JavascriptInterfaceCallback getJavascriptInterfaceCallback() {
        return javascriptInterfaceCallback;
    }

    public void setJavascriptInterfaceCallback(JavascriptInterfaceCallback javascriptInterfaceCallback) {
        this.javascriptInterfaceCallback = javascriptInterfaceCallback;
    }

    public JavascriptInterface(Context context, JavascriptInterface.JavascriptInterfaceCallback javascriptInterfaceCallback) {
        this.mContext = context;//通过构造函数传递此Activity的Context,当然也可以通过别的方式获取Context
        this.javascriptInterfaceCallback = javascriptInterfaceCallback;
    }

    public JavascriptInterface(Context context) {
        this(context,null);
    }

    public interface JavascriptInterfaceCallback {
        void onJavascriptExecute(String... strings);
    }

    public JavascriptInterface() {
    }
}
