package com.torsavel.postop.paitent.android.ui.acitivty.tabhost;

import com.torsavel.postop.paitent.android.ui.widgets.extwebview.CallBackFunction;

public interface IWebViewCallback {
	void getData(String data, CallBackFunction callBackFunction);
}
