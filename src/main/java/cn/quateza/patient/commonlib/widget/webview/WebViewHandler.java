/*
 * Adapts BridgeHandler to IWebViewCallback, passing each message and its reply function through; a
 * null callback drops the message.
 */
package cn.quateza.patient.commonlib.widget.webview;

public class WebViewHandler implements BridgeHandler {
    IWebViewCallback iWebViewCallback;

    public WebViewHandler(IWebViewCallback iWebViewCallback) {
        this.iWebViewCallback = iWebViewCallback;
    }


    @Override
    public void handler(String data, CallBackFunction function) {
        if (iWebViewCallback != null) {
            iWebViewCallback.getData(data, function);
        }
    }
}
