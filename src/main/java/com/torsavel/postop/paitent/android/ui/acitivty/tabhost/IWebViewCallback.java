/*
 * Receives each raw bridge message and its callback from the web page.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.tabhost;

import cn.quateza.patient.commonlib.widget.webview.CallBackFunction;

public interface IWebViewCallback {
	void getData(String data, CallBackFunction callBackFunction);
}
