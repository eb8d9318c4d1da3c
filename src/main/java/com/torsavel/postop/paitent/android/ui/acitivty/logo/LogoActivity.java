/*
 * Splash screen that gets a session token, checks the app version, loads remote settings and an
 * optional advert, and then routes to the update dialog, the guide screen, login or the main tabs.
 * Requests go out through Http2Service, HttpServiceCo and HttpServiceBase, and their results come
 * back through handleHttpResult by request code. A pending-request counter is raised before each
 * request and lowered by checkIsFirst, so routing only happens once the counter reaches zero. Most
 * results are written into CommUtil statics and SharedPreferences for other screens. Network or
 * setup failures show a retry panel that starts the sequence again.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.logo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.android.app.GoGoApp;
import com.torsavel.postop.paitent.android.business.akpupdate.ApkUpdate;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.paitent.android.business.chat.util.SDKCoreHelper;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.business.html.HttpServiceCo;
import com.torsavel.postop.paitent.android.comm.thirdparty.Constants;
import com.torsavel.postop.paitent.android.comm.tool.DeviceInfoTool;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.base.UpdateAPPDomain;
import com.torsavel.postop.paitent.android.domain.base.WindowDomain;
import com.torsavel.postop.paitent.android.domain.http.service.logo.HttpResultLogoAdvDomain;
import com.torsavel.postop.paitent.android.domain.http.service.logo.HttpResultStartDomain;
import com.torsavel.postop.paitent.android.domain.http.service.logo.HttpResultUpdateSessionDomain;
import com.torsavel.postop.paitent.android.domain.http.service.logo.HttpResultVersionDomain;
import com.torsavel.postop.paitent.android.domain.http.service.logo.HttpResultYuntongxunDomain;
import com.quateza.patient.domainlib.login.AccountDomain;
import cn.quateza.patient.resource.domain.ThirdPlatDomain;
import com.torsavel.postop.paitent.android.domain.logo.YuntongxunDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import cn.quateza.patient.resource.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.yuntongxun.ecsdk.ECDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogoActivity extends BaseFragmentActivity
{

	/**
	 * Account read from the local database in initUI; receives the new token after a successful
	 * token request and is saved back through setAccount.
	 */
	AccountDomain accountDomain = null;
	HttpResultVersionDomain resultUpdateDomain = null;// 版本更新结果
	public HttpResultYuntongxunDomain resultyuntongxunDomain = null;
	/** http执行总数 */
	int http_count = 0;

	/**
	 * True only while the retry panel is shown; onKeyDown lets keys reach default handling only
	 * then.
	 */
	boolean enable_close_app = false;

	/**
	 * Set once the update dialog has been shown, so that a later checkIsFirst call from the
	 * dialog's non-forced button skips the dialog.
	 */
	boolean update_app = false;

	/** 修复更新session_id标识 */
	public final static int HANDLE_HTTP_UPDATE_SESSION_ID = 0X0000000 + 19;

	/** 广告，引导页 */
	public final static int HANDLE_HTTP_ADV = 0X0000000 + 20;
	/**
	 * Advert response; null until HANDLE_HTTP_ADV returns, in which case checkIsFirst jumps
	 * straight on instead of showing the advert.
	 */
	private HttpResultLogoAdvDomain advResultDomain;
	/**
	 * True while the advert's target page is open; it holds back doJump until onActivityResult
	 * clears it.
	 */
	private boolean enterAdv = false;
	private boolean isJump = false;

	public final static int HANDLER_DELAYED_TO_MAIN = 0X0000000 + 14;

	public final static int HANDLER_HTTP_GET_TOKEN_RESULT = 0X0000000 + 17;
	public final static int HANDLER_HTTP_GET_UPDATE_RESULT = 0X0000000 + 11;
	public final static int HANDLER_HTTP_GET_YUNTONGXUN_ACCOUNT = 0X0000000 + 12;
	HttpResultStartDomain httpResultStartDomain;

	@ViewInject(R.id.rl_logo_adv)
	View rl_logo_adv;
	@ViewInject(R.id.rl_logo)
	View rl_logo;
	@ViewInject(R.id.iv_adv)
	ImageView iv_adv;
	@ViewInject(R.id.iv_jump)
	ImageView iv_jump;

	/**
	 * Retry panel used by both aginInit and aginGetYuntongxun; each one sets a different click
	 * listener on it.
	 */
	@ViewInject(R.id.rl_network_error)
	View rl_network_error;

	/**
	 * Called when the token request fails. If the database still holds a token from an earlier
	 * run, the flow goes on with it through checkIsFirst; otherwise the retry panel is shown.
	 */
	private void startApiError()
	{
		CommUtil.ACCOUNTDOMAIN = commDBDAO.getAccount();
		if (TextUtils.isEmpty(CommUtil.ACCOUNTDOMAIN.token))
		{

			aginInit();
		}
		else
		{

			checkIsFirst();
		}
	}

	/**
	 * Shows the retry panel; a tap hides it and requests a new token through loadInitData.
	 */
	private void aginInit()
	{
		enable_close_app = true;
		rl_network_error.setVisibility(View.VISIBLE);
		rl_logo.setVisibility(View.GONE);

		rl_network_error.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rl_network_error.setVisibility(View.GONE);
				rl_logo.setVisibility(View.VISIBLE);
				enable_close_app = false;
				loadInitData();
			}
		});
	}

	/**
	 * Shows the retry panel when no messaging account is known at jump time.
	 */
	private void aginGetYuntongxun()
	{
		enable_close_app = true;
		rl_network_error.setVisibility(View.VISIBLE);
		rl_logo.setVisibility(View.GONE);

		rl_network_error.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rl_network_error.setVisibility(View.GONE);
				rl_logo.setVisibility(View.VISIBLE);
				enable_close_app = false;
				isJump = false;
				// Clearing both flags makes setUI ask for the version again, which can fill in
				// CommUtil.CLIENTUSER, and allows doJump to run once more.
				CommUtil.GETVERSION = false;
				setUI();
			}
		});
	}

	protected void setAccount()
	{
		commDBDAO.setAccount(accountDomain);
	}

	/**
	 * Replaces the stored intent so that later getIntent calls see the newest one.
	 */
	protected void onNewIntent(android.content.Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
	};

	/**
	 * Applies a successful version response: it caches the response, sets the update offer and
	 * third-party switches, and then asks for the advert.
	 */
	protected void setAPPData()
	{
		// The whole version response is stored as JSON under SP_COUPON_ACTION_DOMAIN.
		SharedPreferencesTool.setEditor(ct, PathUtil.SP_COUPON_ACTION_DOMAIN, GsonUtil.toJson(resultUpdateDomain));

		CommUtil.GETVERSION = true;
		// An update is offered only when a download URL is present. forceUpdate is set only
		// for a forced update.
		if (!TextUtils.isEmpty(resultUpdateDomain.data.downloadUrl))
		{
			CommUtil.UPDATE_ACTION_APP = new UpdateAPPDomain();
			CommUtil.UPDATE_ACTION_APP.releaseNote = resultUpdateDomain.data.releaseNote;
			if (resultUpdateDomain.data.isForceUpdate)
			{
				CommUtil.UPDATE_ACTION_APP.forceUpdate = true;
			}
			CommUtil.UPDATE_ACTION_APP.href = resultUpdateDomain.data.downloadUrl;
			CommUtil.UPDATE_ACTION_APP.releaseTitle = resultUpdateDomain.data.releaseTitle;
		}

		if (resultUpdateDomain.data.currentAppProfile != null)
		{
			if (resultUpdateDomain.data.currentAppProfile.thirdPartyPlatforms != null)
			{
				// 默认开启梅花桩
				CommUtil.FLAG_THIRD_PLAT = 0x11111111;
				// FLAG_THIRD_PLAT starts with every switch on, and each disabled entry with a
				// matching key subtracts that platform's flag. The result is saved under
				// SP_SHARE_SWITCH after the loop.
				for (ThirdPlatDomain itemdomain : resultUpdateDomain.data.currentAppProfile.thirdPartyPlatforms)
				{
					if (!itemdomain.isEnable)
					{
						if (Constants.KEY_UMENG.equals(itemdomain.key))
						{
							CommUtil.FLAG_THIRD_PLAT -= Constants.SWITCH_FLAG__UMENG;
						}
						else if (Constants.KEY_SINA.equals(itemdomain.key))
						{
							CommUtil.FLAG_THIRD_PLAT -= Constants.SWITCH_FLAG__SINA;
						}
						if (Constants.KEY_MOBILEQQ.equals(itemdomain.key))
						{
							CommUtil.FLAG_THIRD_PLAT -= Constants.SWITCH_FLAG__MOBILEQQ;
						}
						if (Constants.KEY_QZONE.equals(itemdomain.key))
						{
							CommUtil.FLAG_THIRD_PLAT -= Constants.SWITCH_FLAG__QZONE;
						}
						if (Constants.KEY_WECHATSESSION.equals(itemdomain.key))
						{
							CommUtil.FLAG_THIRD_PLAT -= Constants.SWITCH_FLAG__WECHATSESSION;
						}
						if (Constants.KEY_WECHATTIMELINE.equals(itemdomain.key))
						{
							CommUtil.FLAG_THIRD_PLAT -= Constants.SWITCH_FLAG__WECHATTIMELINE;
						}
						if (Constants.KEY_WECHATFAVORITE.equals(itemdomain.key))
						{
							CommUtil.FLAG_THIRD_PLAT -= Constants.SWITCH_FLAG__WECHATFAVORITE;
						}
						if (Constants.KEY_YUNTONGXUN.equals(itemdomain.key))
						{
							CommUtil.FLAG_THIRD_PLAT -= Constants.SWITCH_FLAG_YUNTONGXUN;
						}
					}

					// The messaging platform's id and secret are copied whether or not the entry
					// is enabled, and CLIENTUSER is persisted, so enterMainTab's null check passes
					// after this.
					if (Constants.KEY_YUNTONGXUN.equals(itemdomain.key))
					{
						Constants.YUNTONGXUN_APP_ID = itemdomain.appId;
						Constants.YUNTONGXUN_APP_SECRET = itemdomain.appSecret;
						if (CommUtil.CLIENTUSER == null)
						{
							CommUtil.CLIENTUSER = new YuntongxunDomain();
						}
						CommUtil.CLIENTUSER.appKey = itemdomain.appId;
						CommUtil.CLIENTUSER.appToken = itemdomain.appSecret;
						SharedPreferencesTool.setEditor(ct, PathUtil.SP_CURRENT_RONGLIANYUN_ACCOUNT,
								GsonUtil.toJson(CommUtil.CLIENTUSER));

					}
				}
				SharedPreferencesTool.setEditor(ct, PathUtil.SP_SHARE_SWITCH, CommUtil.FLAG_THIRD_PLAT);
			}
			// The advert is requested only when an app profile came back, so without one
			// checkIsFirst goes straight to doJump.
			loadAdvImage();
		}

	}

	/**
	 * 获取广告图
	 * 
	 */
	private void loadAdvImage()
	{

		ActionDomain actionDomain = RelUtil.getTempActionDomian("app.html5.advertisement");
		// With no action named "app.html5.advertisement", no request is made and the counter is
		// not raised.
		if (actionDomain != null)
		{
			// Raised before the version result's own checkIsFirst lowers it, so the count stays
			// above zero until the advert result arrives.
			http_count++;
			Http2Service.doHttp(HttpResultLogoAdvDomain.class, actionDomain, null, this, HANDLE_HTTP_ADV);
		}
	}

	/**
	 * 更新活动：会话id 伪修复
	 * 
	 */
	private void updateSessionId()
	{
		// Runs only until SP_UPDATE_SESSION_ID is set to true.
		boolean flag = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_UPDATE_SESSION_ID, false);
		if (!flag)
		{ // 更新session，只执行一次
			List<ChatSessionDomain> sessions = commDBDAO.getSessionsWithoutUserId();
			// Thread ids of sessions without a user id, joined with a trailing comma and skipping
			// "support"; for example ids a and b give "a,b,".
			StringBuffer bu = new StringBuffer();

			for (ChatSessionDomain chatSessionDomain : sessions)
			{
				if (!"support".equals(chatSessionDomain.ThreadId))
				{
					bu.append(chatSessionDomain.ThreadId);
					bu.append(",");
				}

			}

			String sessionIds = bu.toString();
			// With no ids to send, the flag is set at once. With ids but no transfer action,
			// neither a request nor the flag happens, so it is tried again on the next launch.
			if (!TextUtils.isEmpty(sessionIds))
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("groupIds", sessionIds);
				ActionDomain actionDomain = RelUtil.getTempActionDomian("dr.im.groupId.transfer");
				if (actionDomain != null)
				{
					// Raised here, before the HANDLE_HTTP_ADV case calls checkIsFirst, so routing
					// waits for the transfer result.
					http_count++;
					Http2Service.doHttp(HttpResultUpdateSessionDomain.class, actionDomain, params, this,
							HANDLE_HTTP_UPDATE_SESSION_ID);
				}
			}
			else
			{
				SharedPreferencesTool.setEditor(ct, PathUtil.SP_UPDATE_SESSION_ID, true);
			}
		}
	}

	/**
	 * 显示广告图
	 * 
	 */
	private void showLogoAdv()
	{
		// An empty image source shows nothing; the 3.5 s timer set in checkIsFirst still jumps.
		if (!TextUtils.isEmpty(advResultDomain.data.src))
		{
			// Loads the image through xUtils with th_bg_startpage as the default drawable and the
			// shared cache path.
			BitmapUtils finalBitmapLogo = BitmapHelp.getLogoBitmapUtils(ct, PathUtil.XUTILS_CACHE,
					R.drawable.th_bg_startpage);
			rl_logo_adv.setVisibility(View.VISIBLE);
			finalBitmapLogo.display(iv_adv, advResultDomain.data.src, new DefaultBitmapLoadCallBack<ImageView>()
			{
				@Override
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
						BitmapDisplayConfig config, BitmapLoadFrom from)
				{
					super.onLoadCompleted(container, uri, bitmap, config, from);

					// The advert only responds to taps after the image has loaded.
					iv_adv.setClickable(true);

					if (iv_jump != null)
					{
						iv_jump.setVisibility(View.VISIBLE);
						// The skip button's drawable is cast to AnimationDrawable, so the layout
						// must give iv_jump an animation-list drawable.
						final AnimationDrawable animationDrawable = (AnimationDrawable) iv_jump.getDrawable();
						animationDrawable.start();

						iv_jump.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
								animationDrawable.stop();
								doJump();
								// Disabling the advert after skipping stops a late tap from
								// opening its page during the move to the main tabs.
								iv_adv.setClickable(false);
							}
						});
					}

					iv_adv.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							if (advResultDomain.data.action != null)
							{
								// The page is opened with request code HANDLE_HTTP_ADV so that
								// returning lands in onActivityResult, which clears enterAdv and
								// jumps.
								enterAdv = true;
								RelUtil.goActivityByAction(LogoActivity.this, advResultDomain.data.action,
										HANDLE_HTTP_ADV);
							}
						}
					});
				}

				// If the image fails to load, the advert is skipped straight away instead of
				// waiting for the timer.
				public void onLoadFailed(ImageView container, String uri, Drawable drawable)
				{
					doJump();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results other than RESULT_OK are not forwarded to the base class, except for the advert
		// page's request code.
		if (RESULT_OK == resultCode || HANDLE_HTTP_ADV == requestCode)
		{
			if (HANDLE_HTTP_ADV == requestCode)
			{
				// Coming back from the advert page, by any result (back gives a cancelled one),
				// clears the hold so the deferred jump can happen.
				enterAdv = false;
				doJump();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void doJump()
	{
		// The timer, the skip button and a failed image load can all call this. isJump makes only
		// the first call leave, until a retry from the panel clears it. enterAdv holds the jump
		// while the user is inside the advert's target page.
		if (!enterAdv && !isJump)
		{
			isJump = true;
			enterMainTab();
		}
	}

	/**
	 * Routing needs the messaging account filled in by setAPPData; without it the user is sent to
	 * the retry panel instead of the main tabs.
	 */
	private void enterMainTab()
	{
		LogHelper.sys("-------login---");
		if (CommUtil.CLIENTUSER == null)
		{

			aginGetYuntongxun();
		}
		else
		{
			LogHelper.sys("-------SDKCoreHelper.init---");

			IntentTool.startActivity(ct, MainTabActivity.class);
			finish();
		}

	}

	/**
	 * Restarts the counter for one pass. With a version check, the count goes to 2 and the direct
	 * checkIsFirst call lowers it to 1, so routing waits for the version result. Without one, it
	 * goes to 1 and then 0, so routing happens straight away.
	 */
	@Override
	protected void setUI()
	{
		http_count = 0;
		if (!CommUtil.GETVERSION)
		{
			http_count++;
			HttpServiceCo.checkVersion(this, this, HANDLER_HTTP_GET_UPDATE_RESULT);
		}
		http_count++;
		checkIsFirst();
	}

	/**
	 * Screen size is measured once and cached under SP_WINDOW_INFO; later launches take it from
	 * MyViewTool.getWindow.
	 */
	private void getDeviceInfo()
	{
		String windowInfo = SharedPreferencesTool.getSharedPreferences(GoGoApp.getContext(), PathUtil.SP_WINDOW_INFO, "");
		if (!TextUtils.isEmpty(windowInfo))
		{
			CommUtil.WINDOWDOMAIN = MyViewTool.getWindow();
		}
		else
		{
			CommUtil.WINDOWDOMAIN = new WindowDomain(ViewTool.getWidth(this), ViewTool.getHeight(this));
			SharedPreferencesTool.setEditor(ct, PathUtil.SP_WINDOW_INFO, GsonUtil.toJson(CommUtil.WINDOWDOMAIN));
		}
		CommUtil.DEVICEINFODOMAIN = DeviceInfoTool.getDeviceInfo(this);
		LogHelper.i(GsonUtil.toJson(CommUtil.DEVICEINFODOMAIN));
		CommUtil.CHANNEL_NAME = DeviceInfoTool.getChannelName(this);
		// Stored as a string; a null channel name becomes "null" through the concatenation.
		SharedPreferencesTool.setEditor(ct, "BaiduMobAd_CHANNEL", "" + CommUtil.CHANNEL_NAME);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (enable_close_app)
		{
			return super.onKeyDown(keyCode, event);
		}
		else
		{
			// Returning false without calling super means the back key does not close the splash
			// while requests are running.
			return false;
		}
	}

	/**
	 * Asks for a token and sends the device info as JSON under "BodyEntit", or an empty string if
	 * device info is missing. The reply returns under request code 100.
	 */
	@Override
	protected void loadInitData()
	{
		String body = "";
		if (CommUtil.DEVICEINFODOMAIN != null)
		{
			body = GsonUtil.toJson(CommUtil.DEVICEINFODOMAIN);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("BodyEntit", body);

		// Request code 100 is matched by literal in handleHttpResult for both success and failure.
		HttpServiceBase.getToken(params, this, 100);

	}

	/**
	 * Lowers the pending count and routes only when it reaches zero or below. Routing happens in
	 * order: no token or no version brings up the retry panel, then a pending update dialog, then
	 * the first-run guide, then the advert or main tabs if logged in, and otherwise login.
	 */
	protected void checkIsFirst()
	{
		http_count--;
		if (http_count <= 0)
		{

			// Reads the account through MyViewTool rather than the accountDomain field.
			if (TextUtils.isEmpty(MyViewTool.getAccount().token))
			{

				aginInit();
				return;
			}

			// Version data is missing if its request failed or returned a nonzero apiStatus, so
			// the user has to retry.
			if (!CommUtil.GETVERSION)
			{
				aginInit();
			}
			else
			{
				// 强制更新，优先级最高
				if (CommUtil.UPDATE_ACTION_APP != null && !update_app)
				{
					final ApkUpdate update = new ApkUpdate(ct);
					update.cancleNotification();
					update.UpdateApk(CommUtil.UPDATE_ACTION_APP, new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// A forced update closes every activity and ends the process; any
							// other update goes back into routing.
							if (CommUtil.UPDATE_ACTION_APP.forceUpdate)
							{
								update.cancleNotification();
								GoGoActivityManager.getActivityManager().finishAllActivity();
								System.exit(0);
							}
							else
							{
								// update_app is already true by now, so this call skips the
								// dialog. The further decrement keeps the count at or below zero.
								checkIsFirst();
							}
						}
					});
					update_app = true;
				}
				else if (SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_GUIDE_FIRST_START, true))
				{ // 判断是否第一次开启应用
					// The guide screen is shown once; the flag is cleared before this activity
					// finishes.
					IntentTool.startActivity(ct, LogoSwitchActivity.class);
					SharedPreferencesTool.setEditor(ct, PathUtil.SP_GUIDE_FIRST_START, false); // 设置第一次开启为否
					finish();
				}
				else
				{
					// 判断是否已经登录
					if (CommUtil.IS_LOGIN)
					{
						// 执行splash or adv
						if (advResultDomain != null && advResultDomain.data != null)
						{
							// 显示广告
							baseHandler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									showLogoAdv();
								}
							}, 1000);

							// 3.5s后，跳转主页
							baseHandler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									doJump();
								}
							}, 3500);
						}
						else
						{
							// With no advert data, the jump happens straight away; isJump in
							// doJump still blocks a second jump.
							doJump();
						}
					}
					else
					{
						// Users who are not logged in go to login, and the splash finishes.
						MyViewTool.toLogin(ct);
						finish();
					}

				}
			}
		}

	}

	@Override
	protected boolean intentData()
	{
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏应用程序上方的状态栏
		setContentView(R.layout.activity_logo);
	}

	/**
	 * Starts the share SDK with 20 s timeouts and the messaging SDK if needed, caches device info,
	 * and then picks a start: with no stored token it asks for one, otherwise it calls setUI after
	 * 300 ms.
	 */
	@Override
	protected void initUI()
	{
		ShareSDK.initSDK(this); // 初始化ShareSDK
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);

		// 初始化云通讯SDK
		if (!ECDevice.isInitialized())
		{
			// The connect state is set to CONNECTING before ECDevice.initial; if initialisation
			// fails, the device is uninitialised again.
			SDKCoreHelper.getInstance().mConnect = ECDevice.ECConnectState.CONNECTING;
			ECDevice.initial(ct, new ECDevice.InitListener()
			{
				@Override
				public void onInitialized()
				{
					LogHelper.i("SDKCoreHelper", "Logo 初始化成功");
				}

				@Override
				public void onError(Exception exception)
				{
					LogHelper.i("SDKCoreHelper", "Logo 初始化错误:onError" + exception.getLocalizedMessage());
					ECDevice.unInitial();
				}
			});
		}

		getDeviceInfo();

		accountDomain = commDBDAO.getAccount();

		CommUtil.ACCOUNTDOMAIN = accountDomain;
		// A stored token skips the token request; setUI runs later through baseHandler.
		if (TextUtils.isEmpty(accountDomain.token))
		{
			loadInitData();
		}
		else
		{
			// 1、获取版本检测
			baseHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					setUI();
				}
			}, 300);
		}
	}

	/**
	 * Sends each result on by request code. Every request that raised the counter ends in
	 * checkIsFirst, including on nonzero errCode, so the count can still reach zero after
	 * failures.
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data)
	{
		if (errCode == 0)
		{
			switch (what)
			{
			case HANDLER_HTTP_GET_UPDATE_RESULT:
				resultUpdateDomain = (HttpResultVersionDomain) data;
				// A nonzero apiStatus leaves GETVERSION false, and checkIsFirst then shows the
				// retry panel.
				if (resultUpdateDomain.apiStatus == 0)
				{
					if (resultUpdateDomain.data != null)
					{
						setAPPData();
					}
				}

				checkIsFirst();

				break;
			case 100:
				httpResultStartDomain = (HttpResultStartDomain) data;
				if (httpResultStartDomain.apiStatus == 0)
				{
					// Stores the server's clock offset: the returned timestamp minus the uptime in
					// milliseconds at the time of arrival.
					SharedPreferencesTool.setEditor(ct, PathUtil.SP_DIFFERENCE_TIME,
							httpResultStartDomain.timestamp - SystemClock.uptimeMillis());
					accountDomain.token = httpResultStartDomain.data.result;
					CommUtil.ACCOUNTDOMAIN.token = accountDomain.token;
					setAccount();
					setUI();

				}
				else
				{
					startApiError();
				}
				break;
			case HANDLE_HTTP_UPDATE_SESSION_ID: // session_id修复
				final HttpResultUpdateSessionDomain sessionIdResultDomain = (HttpResultUpdateSessionDomain) data;
				if (sessionIdResultDomain.apiStatus == 0)
				{
					if (sessionIdResultDomain.data != null)
					{
						if (sessionIdResultDomain.data != null && !sessionIdResultDomain.data.isEmpty())
						{
							// Database updates run off the main thread; the one-time flag is set
							// only after both updates finish.
							new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									commDBDAO.updateSessionIds(sessionIdResultDomain.data);
									commDBDAO.updateSessionIdsForMsg(sessionIdResultDomain.data);

									// checkIsFirst touches views and http_count, so it runs back on the main thread.
									baseHandler.post(new Runnable()
									{
										@Override
										public void run()
										{
											checkIsFirst();
										}
									});
									SharedPreferencesTool.setEditor(ct, PathUtil.SP_UPDATE_SESSION_ID, true);
								}
							}).start();
						}
						else
						{
							SharedPreferencesTool.setEditor(ct, PathUtil.SP_UPDATE_SESSION_ID, true);
							checkIsFirst();
						}
					}
					else
					{
						checkIsFirst();
					}
				}
				else
				{
					checkIsFirst();
				}
				break;
			case HANDLE_HTTP_ADV: // 广告页
				advResultDomain = (HttpResultLogoAdvDomain) data;
				// updateSessionId may raise the counter before this checkIsFirst lowers it, so
				// routing then waits for the transfer result.
				updateSessionId();
				checkIsFirst();
				break;
			case HANDLER_HTTP_GET_YUNTONGXUN_ACCOUNT:
				resultyuntongxunDomain = (HttpResultYuntongxunDomain) data;
				if (resultyuntongxunDomain.apiStatus == 0)
				{
				}

				// The result is stored and counted down, with nothing else done for any apiStatus.
				checkIsFirst();

				break;
			default:
				break;
			}
		}
		else
		{
			// A token request failure goes to startApiError instead of the counter, because that
			// request was never counted.
			if (100 == what)
			{
				startApiError();
			}
			else
			{
				MyViewTool.checkCentreError(ct, errCode, data);
				checkIsFirst();
			}
		}

	}

	/**
	 * Push callbacks are ignored on this screen.
	 */
	@Override
	protected void jpushCallBack(Object obj, int type)
	{

	}
}
