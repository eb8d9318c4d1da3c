/*
 * Hosts an HTML5 page in a bridge web view and answers the messages that page sends back. initUI
 * reads the ActionDomain from the fragment arguments. loadHtml5Content then loads its href, with
 * the HTTP headers, and installs a handler whose getData parses each message and routes it by the
 * prefix of rel: app goes to RelUtil for navigation, js to executeJs and event to executeEvent.
 * The latest message is kept in both globalData and jsDomain, so OnCallBack and the share and menu
 * branches read whatever the page sent last.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.tabhost;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.JSDomain;
import cn.quateza.patient.resource.domain.JSShareDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.share.OnShareResultListener;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quateza.patient.domainlib.other.SukangAssistantDomain;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.dodoshop.JSMenuDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.AddCourseActivity;
import cn.quateza.patient.commonlib.widget.webview.BridgeWebView;
import cn.quateza.patient.commonlib.widget.webview.CallBackFunction;
import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.util.Map;

/**
 * 嵌套页面Fragment
 */
public class ExtWebDetailFragment extends BaseFragment {
	@ViewInject(R.id.webview_content)
	BridgeWebView webview_content;

	WebViewHandler extWebViewHandler;

	/**
	 * Raw JSON of the latest bridge message, kept so executeJs can parse it again into the share
	 * and menu shapes, whose data is not a plain string.
	 */
	String globalData;

	/**
	 * Latest parsed message; OnCallBack reads its callback field, so it stays null until the page
	 * has sent at least one message.
	 */
	JSDomain<String> jsDomain;

	@ViewInject(R.id.iv_right)
	ImageView iv_right;
	// 分享所需的数据
	ShareDomain shareDomain;
	public static final String EXTRA_SUKANG_ASSISTANT = "EXTRA_SUKANG_ASSISTANT";
	SukangAssistantDomain sukangAssistantDomain;

	/**
	 * 分享到好友
	 */
	private final static int HANDLER_SHARE_SUCCESS = 11;
	/**
	 * Set to "8" just before the share dialog opens; onResult reports a share only while this is
	 * non-empty.
	 */
	String shareType = null;



	@Override
	protected View initView(LayoutInflater inflater) {
			viewRoot = inflater.inflate(R.layout.fragment_extweb_detail, null);
		return viewRoot;
	}

	@Override
	protected void loadInitData() {
	}

	@Override
	protected void setUI() {

	}

	@Override
	protected void initUI() {
		// Progress shows first and is hidden either at once when no action arrived, or when
		// onProgressChanged reaches 100.
		setLoadProgerss(true);
		intentData();
		// intentData has already finished the host activity in this case.
		if (baseAction == null) {
			setLoadProgerss(false);
		} else {
			loadHtml5Content(baseAction);
			webview_content.getSettings().setSupportZoom(false);
			webview_content.getSettings().setBuiltInZoomControls(false);
			webview_content.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webview_content.getSettings().setDefaultFixedFontSize(100);
			// A fixed text zoom of 100 keeps page text at its own size whatever the system font
			// scale.
			webview_content.getSettings().setTextZoom(100);
			// Mixed content mode exists only from API 21 on, so older devices skip it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webview_content.getSettings().setMixedContentMode(
						WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
		}
	}

	/**
	 * 调用JS回调数据
	 * 
	 * @param data
	 *            入参数据
	 */
	public void OnCallBack(String data) {
		// Wraps data in a new message whose rel is the callback name from the page's last message.
		// For example, callback onPicked with data x is sent as JSON with rel onPicked and data x.
		if (webview_content != null && jsDomain.callback != null) {
			JSDomain<String> jsTmpDomain = new JSDomain<String>();
			jsTmpDomain.rel = jsDomain.callback;
			jsTmpDomain.data = data;
			webview_content
					.send(GsonUtil.toJson(jsTmpDomain));
		}
	}

	/**
	 * Sends the string as given, with no wrapping or callback name.
	 */
	public void sendDataToWeb(String data) {
		if (webview_content != null) {
			webview_content.send(data);
		}
	}

	private void loadHtml5Content(ActionDomain actionDomain) {
		// For example, href h with params a=1 gives h?a=1; an empty or null params falls back to
		// the bare href.
		String href = actionDomain.href + "?" + actionDomain.params;
		if (TextUtils.isEmpty(actionDomain.params)) {
			href = actionDomain.href;
		}
		webview_content.loadUrl(href, Http2Service.getHeader());

		extWebViewHandler = new WebViewHandler();
		extWebViewHandler.iWebViewCallback = new IWebViewCallback() {
			@Override
			public void getData(String data, CallBackFunction callBackFunction) {
				globalData = data;

				// rel 的前缀区分 app、js、event 三类调用
				jsDomain = GsonUtil.toDomain(data, JSDomain.class);
				// The type is the text before the first dot, e.g. rel js.close gives js; it is
				// lowercased, so the prefix match ignores case while the full rel checks later do
				// not.
				String type = jsDomain.rel.substring(0,
						jsDomain.rel.indexOf("."));
				if (!TextUtils.isEmpty(type)) {
					type = type.toLowerCase();
				}

				if (type.equals("app")) {
					ActionDomain actionDomain = new ActionDomain();
					actionDomain.rel = jsDomain.rel;
					// Only these two rels set obj, to 2 and 1; any other app rel is passed on with
					// obj left as the new ActionDomain has it.
					if (actionDomain.rel.equals("app.pt.operationSearch")) {
						actionDomain.obj = 2;
					} else if (actionDomain.rel.equals("app.pt.diagnoseSearch")) {
						actionDomain.obj = 1;
					}
					RelUtil.goActivityByAction(ct, actionDomain);
				} else if (type.equals("js")) {
					executeJs(jsDomain, callBackFunction);
				} else if (type.equals("event")) {
					executeEvent(jsDomain);
				}
			}
		};
		webview_content.setDefaultHandler(extWebViewHandler);
		// 加载完成后关闭进度条
		webview_content.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The progress dialog closes only once the page reports 100 percent.
				if (newProgress == 100) {
					setProgerssDismiss();
				}
			}
		});
	}

	public void executeJs(JSDomain<String> jsDomain,
			CallBackFunction callBackFunction) {

		// Close finishes the whole host activity, not just this fragment.
		if (jsDomain.rel.equals(RelUtil.JS_CLOSE)) {
			getActivity().finish();
		} else if (jsDomain.rel.equals(RelUtil.JS_REFRESH)) {
			// The headers go along only when the page and the url are on the host of the action.
			if (webview_content.isPageOn(baseAction.href) && webview_content.isPageOn(jsDomain.data)) {
				webview_content.loadUrl(jsDomain.data, Http2Service.getHeader());
			} else {
				webview_content.loadUrl(jsDomain.data);
			}
		} else if (jsDomain.rel.equals(RelUtil.JS_RELOGIN)) {
			MyViewTool.setLogout(ct, false);
		} else if (jsDomain.rel.equals(RelUtil.JS_SETTITLE)) {

		} else if (jsDomain.rel.equals(RelUtil.JS_SHOWLOADING)) {
			showDialog(jsDomain.data);
		} else if (jsDomain.rel.equals(RelUtil.JS_HIDELOADING)) {
			dismissDialog();
		} else if (jsDomain.rel.equals(RelUtil.JS_TOAST)) {
			showTost(jsDomain.data);
		} else if (jsDomain.rel.equals(RelUtil.JS_GETHEADERS)) {
			Map<String, String> headers = Http2Service.getHeader();
			String headersStr = GsonUtil.toJson(headers);
			// The headers are returned only while isPageOn accepts the action's href. The return
			// ends handling here either way.
			if (callBackFunction != null && webview_content.isPageOn(baseAction.href)) {
				callBackFunction.onCallBack(headersStr);
			}
			return;
		} else if (jsDomain.rel.equals(RelUtil.JS_SHARE)) {
			// The share payload is an object, so the raw JSON is parsed again; a message without
			// data returns before any dialog opens.
			JSShareDomain jsObjDomain = GsonUtil.toDomain(globalData,
					JSShareDomain.class);
			shareDomain = jsObjDomain.data;
			if (shareDomain == null) {
				return;
			}

			shareType = "8";

			ShareHelper.showShareDialogFragment(getActivity(), shareDomain,
					4, new OnShareResultListener() {
						@Override
						public void onStart(int sharePlatform) {

						}

						@Override
						public void onResult(ShareDomain shareDomain,
								boolean success) {
							// Reads the fragment's fields, not the callback argument, so a later
							// share message that replaced shareDomain changes what is reported;
							// the fragment and HANDLER_SHARE_SUCCESS are passed along with it.
							if (success && !TextUtils.isEmpty(shareType)
									&& ExtWebDetailFragment.this.shareDomain != null) {
								HttpServiceBase.share(shareType,
										ExtWebDetailFragment.this.shareDomain,
										ExtWebDetailFragment.this,
										HANDLER_SHARE_SUCCESS);
							}
						}
					}, true);

		} else if (jsDomain.rel.equals(RelUtil.JS_MENU)) {
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setImageResource(R.drawable.nav_button_share_default);

			// Parsed once when the menu message arrives and captured by the click listener. Each
			// tap sends only the first menu entry back as JSON, and an empty or null list sends
			// nothing.
			final JSMenuDomain jsMenuDomain = GsonUtil.toDomain(globalData,
					JSMenuDomain.class);

			iv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(jsMenuDomain.data != null && jsMenuDomain.data.size() != 0) {
						sendDataToWeb(GsonUtil.toJson(jsMenuDomain.data.get(0)));
					}

				}
			});
		}
	}

	/**
	 * Only EVENT_REFRESHHOME does anything, and only when an AddCourseActivity is still held by
	 * the activity manager.
	 */
	public void executeEvent(JSDomain jsDomain) {
		if (jsDomain == null) {
			return;
		}
		if (jsDomain.rel.equals(RelUtil.EVENT_REFRESHHOME)) {
			MainTabActivity mt = GoGoActivityManager.getActivityManager()
					.getActivity(MainTabActivity.class);
			AddCourseActivity addCourseActivity = GoGoActivityManager
					.getActivityManager().getActivity(AddCourseActivity.class);
			if (addCourseActivity != null) {
				addCourseActivity.refresh();
			}
		}
	}

	// 获取入参
	@Override
	protected boolean intentData() {
		// The action is required and the assistant domain is optional; without an action the host
		// activity finishes and false is returned.
		Bundle bundle = getArguments();
		baseAction = (ActionDomain) bundle
				.getSerializable(CommUtil.EXTRA_ACTIONDOMAIN);
		sukangAssistantDomain = (SukangAssistantDomain) bundle
				.getSerializable(EXTRA_SUKANG_ASSISTANT);

		if (baseAction == null && getActivity() != null) {
			getActivity().finish();
			return false;
		}
		return true;
	}

	@Override
	public void refresh() {

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

	@Override
	public void onDestroy() {
		if (webview_content != null) {
			// Child views are removed before destroy, so the view is torn down before the
			// fragment's own destroy runs.
			webview_content.removeAllViews();
			webview_content.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
