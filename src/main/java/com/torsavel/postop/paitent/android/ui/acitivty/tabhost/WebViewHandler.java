package com.torsavel.postop.paitent.android.ui.acitivty.tabhost;

import com.torsavel.postop.paitent.android.ui.widgets.extwebview.BridgeHandler;
import com.torsavel.postop.paitent.android.ui.widgets.extwebview.CallBackFunction;

/**
 * 安卓与JS交互 接口
 */
public class WebViewHandler implements BridgeHandler {


    IWebViewCallback iWebViewCallback;
    @Override
    public void handler(String data, CallBackFunction function) {
        if(iWebViewCallback!=null){
            iWebViewCallback.getData(data,function);
        }
    }


}
