/*
 * Receives a reply string sent back across the web bridge.
 */
package cn.quateza.patient.commonlib.widget.webview;

public interface CallBackFunction {
    void onCallBack(String data);

}
