/*
 * Declares four callbacks for share, local refresh, login and copy-code requests; each one
 * receives the WebView the request came from.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.dodoshop;

import android.webkit.WebView;

public interface CreditsListener
{
	void onShareClick(WebView view, String shareTitle,
			String shareSummary, String shareImgUrl, String shareLink);

	void onLocalRefresh(WebView view, String url);

	void onLoginClick(WebView view, String url);

	void onCopyCode(WebView view, String url);

}
