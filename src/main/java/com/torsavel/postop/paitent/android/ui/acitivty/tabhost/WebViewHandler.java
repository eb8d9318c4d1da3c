/*
 * Forwards each bridge message and its callback to iWebViewCallback, dropping them when none is
 * set.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.tabhost;

import cn.quateza.patient.commonlib.widget.webview.BridgeHandler;
import cn.quateza.patient.commonlib.widget.webview.CallBackFunction;

/**
 * 安卓与JS交互 接口
 */
public class WebViewHandler implements BridgeHandler {


    /**
     * No setter exists here. While it is null, incoming data is ignored and function is never
     * called.
     */
    IWebViewCallback iWebViewCallback;
    @Override
    public void handler(String data, CallBackFunction function) {
        if(iWebViewCallback!=null){
            iWebViewCallback.getData(data,function);
        }
    }


}
