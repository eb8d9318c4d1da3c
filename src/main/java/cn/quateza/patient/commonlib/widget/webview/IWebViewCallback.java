/*
 * Receives data from the page along with a function for the reply.
 */
package cn.quateza.patient.commonlib.widget.webview;

public interface IWebViewCallback {
    void getData(String data, CallBackFunction function);
}
