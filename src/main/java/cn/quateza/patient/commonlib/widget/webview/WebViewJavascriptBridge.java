/*
 * Sends a string to the page, with an optional function for its response.
 */
package cn.quateza.patient.commonlib.widget.webview;

public interface WebViewJavascriptBridge {
    void send(String data);


    void send(String data, CallBackFunction responseCallback);
}
