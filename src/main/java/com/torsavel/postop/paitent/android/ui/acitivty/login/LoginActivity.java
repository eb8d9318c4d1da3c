/*
 * Runs the login screen: it checks the phone number and password fields, sends a login request
 * through HttpServiceBase tagged HANDLER_HTTP_LOGIN, and routes on the reply in handleHttpResult.
 * A reply with apiStatus 0 and non-null data leads to one of three screens: the first-password
 * reset when isChangePassd is set, profile completion when userName is empty, or else the main
 * tabs. The main-tabs path first stores the user and account locally and saves the username to
 * shared preferences, which initUI reads back to prefill the field. Unless CommUtil.IS_FIRST_START
 * is set, the back key must be pressed twice within 2000 ms to exit.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.http.service.login.HttpResultLoginDomain;
import com.torsavel.postop.paitent.android.domain.logo.UserDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

public class LoginActivity extends BaseFragmentActivity
{
	/**
	 * Request code sent with the login call and matched in handleHttpResult to recognise the login
	 * reply.
	 */
	public static final int HANDLER_HTTP_LOGIN = 15;

	@ViewInject(R.id.ll_login_root)
	LinearLayout ll_login_root;
	/**
	 * Written by the global layout listener: true while the root layout is more than 100 px
	 * shorter than the window's root view.
	 */
	protected boolean keybord_visible;
	@ViewInject(R.id.et_username)
	EditText et_username;
	@ViewInject(R.id.iv_del)
	View iv_del;
	@ViewInject(R.id.et_passwd)
	EditText et_passwd;
	@ViewInject(R.id.cb_passwd)
	CheckBox cb_passwd;
	@ViewInject(R.id.btn_login)
	Button btn_login;
	@ViewInject(R.id.tv_forget)
	View tv_forget;
	@ViewInject(R.id.tv_regist)
	View tv_regist;

	UserDomain userDomain;
	/**
	 * First filled from the saved preference in initUI, then replaced by the trimmed field text on
	 * each login click; loginNotChangePwd writes it back to preferences.
	 */
	String str_username = null;
	String str_passwd = null;
	HttpResultLoginDomain resultDomain;

	@Override
	protected void onResume()
	{
		super.onResume();
		// Closes a progress dialog that may still be showing when the screen returns to the
		// foreground.
		DismissDialog();
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_login);
	}

	@Override
	protected boolean intentData()
	{
		return true;

	}

	@Override
	protected void setUI()
	{

	}

	@Override
	protected void initUI()
	{
		initTitle();

		btn_login.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both values are trimmed, so a field holding only spaces counts as empty and no
				// request is sent; the trimmed values are what login() sends.
				str_username = et_username.getText().toString().trim();
				str_passwd = et_passwd.getText().toString().trim();
				if (TextUtils.isEmpty(str_username))
				{
					showTost("请输入手机号");
					return;
				}
				if (TextUtils.isEmpty(str_passwd))
				{
					showTost("请输入密码");
					return;
				}
				login();
			}
		});
		ll_login_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// off is the window root height minus this layout's height, e.g. 1920 - 1100 = 820
				// > 100 means keyboard shown, while a gap of 60 means hidden.
				int off = ll_login_root.getRootView().getHeight() - ll_login_root.getHeight();
				if (off > 100)
				{// 键盘变高了
					if (!keybord_visible)
					{
						keybord_visible = true;
					}

				}
				else
				{// 键盘隐藏了
					keybord_visible = false;

				}

			}
		});
		et_username.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The clear icon is visible only while the username field has text.
				String number = s.toString();
				if (!TextUtils.isEmpty(number))
				{
					iv_del.setVisibility(View.VISIBLE);
				}
				else
				{
					iv_del.setVisibility(View.GONE);
				}
			}
		});
		iv_del.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Clearing the text fires afterTextChanged, which hides iv_del again.
				et_username.setText("");
				et_username.requestFocus();
				et_username.setSelection(0);
			}
		});
		cb_passwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					// Switching between visible and masked password; the lines after the if place
					// the caret at the end of the existing text.
					et_passwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
				else
				{
					et_passwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
				int length = et_passwd.getText().toString().length();
				et_passwd.setSelection(length);
			}
		});
		// With a saved username the field is prefilled and focus jumps to the password; with none
		// the caret is put at the end of the empty field.
		str_username = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_USERNAME, "");
		if (!TextUtils.isEmpty(str_username))
		{
			et_username.setText(str_username);
			et_passwd.requestFocus();
			et_passwd.setSelection(0);
		}
		else
		{
			Selection.setSelection(et_username.getText(), et_username.getText().length());
		}
		tv_forget.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				IntentTool.startActivity(LoginActivity.this, ForgetPasswdActivity.class);
			}
		});
		tv_regist.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				IntentTool.startActivity(LoginActivity.this, RegistActivity.class);
			}
		});

	}

	private void initTitle()
	{
		MyViewTool.setTitileInfo(this, "登录");

	}

	@Override
	protected void loadInitData()
	{

	}

	private void login()
	{
		// The dialog is closed at the end of handleHttpResult on every reply path.
		showDialog("正在登录...");
		HttpServiceBase.login(str_username, str_passwd, this, HANDLER_HTTP_LOGIN);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// On first start the back key keeps its default behaviour.
		if (CommUtil.IS_FIRST_START)
		{
			return super.onKeyDown(keyCode, event);
		}
		else
		{
			if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
			{
				// exitTime starts at 0, so the first press only shows the hint; a second press
				// within 2000 ms finishes all activities and ends the process. Returning true
				// consumes the back press.
				if ((System.currentTimeMillis() - exitTime) > 2000)
				{
					showTost("再按一次退出程序");
					exitTime = System.currentTimeMillis();
				}
				else
				{
					GoGoActivityManager.getActivityManager().finishAllActivity();
					super.onKeyDown(keyCode, event);
					System.exit(0);
				}
				return true;
			}
			else
			{
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	private long exitTime = 0;

	@Override
	public void handleHttpResult(int errCode, int what, Object data)
	{
		if (errCode == 0)
		{
			switch (what)
			{
				case HANDLER_HTTP_LOGIN:
					resultDomain = (HttpResultLoginDomain) data;
					// data is dereferenced below, so both checks are needed; a failed reply shows
					// info and the screen stays open.
					if (resultDomain.apiStatus == 0 && resultDomain.data != null)
					{
						// The push alias is set to the user id as text before any branch.
						MyViewTool.jPushSetAlias(ct, "" + resultDomain.data.id);
						if (!resultDomain.data.isChangePassd)
						{// 成功
							if (TextUtils.isEmpty(resultDomain.data.userName))
							{
								Intent in = new Intent(ct, PerfectInfoActivity.class);
								in.putExtra(PerfectInfoActivity.EXTRA_USERDOMAIN, resultDomain.data);
								IntentTool.startActivity(ct, in);
							}
							else
							{
								loginNotChangePwd();
							}
						}
						else
						{
							Intent in = new Intent(ct, FirstPasswdResetActivity.class);
							in.putExtra("extra_userdomain", resultDomain.data);
							IntentTool.startActivity(ct, in);
						}
						// Runs after each of the three success branches, so the login screen
						// leaves the back stack.
						finish();
					}
					else
					{
						showTostError(resultDomain.info);
					}
					break;

				default:
					break;
			}
		}
		else
		{
			// A non-zero errCode goes to the shared error handler instead of the switch.
			MyViewTool.checkCentreError(ct, errCode, data);
		}

		DismissDialog();
	}

	private void loginNotChangePwd()
	{
		// ACCOUNTDOMAIN is fetched before userId is set on it and saved; messages and sessions are
		// marked read, then the username is stored and IS_LOGIN set before the main tabs open.
		commDBDAO.insertUser(resultDomain.data);
		CommUtil.ACCOUNTDOMAIN = MyViewTool.getAccount();
		CommUtil.ACCOUNTDOMAIN.userId = resultDomain.data.id;
		commDBDAO.setAccount(CommUtil.ACCOUNTDOMAIN);
		commDBDAO.setMsgAllRead();
		commDBDAO.setSessionAllRead();
		SharedPreferencesTool.setEditor(ct, PathUtil.SP_USERNAME, str_username);
		CommUtil.IS_LOGIN = true;
		IntentTool.startActivity(ct, MainTabActivity.class);
	}

	@Override
	protected void jpushCallBack(Object obj, int type)
	{

	}

}
