/*
 * Handles a message string from the web page and may reply through the given function.
 */
package cn.quateza.patient.commonlib.widget.webview;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);

}
