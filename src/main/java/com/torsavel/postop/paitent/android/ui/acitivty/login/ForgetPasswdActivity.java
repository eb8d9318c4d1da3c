/*
 * Resets a forgotten password using a code sent by text message. The get-code button checks the
 * phone number and requests a code under code 15. On success the button is disabled and a
 * 60-second countdown runs on mHandler, re-posting HANDLER_UPDATE_TIME every second and keeping
 * the remaining seconds as the button's text. Submit checks the phone, the code and a password of
 * at least 6 characters, then loadInitData sends them under code 18, and a successful answer
 * closes the screen. onDestroy removes any pending tick.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import cn.quateza.patient.resource.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.StringTool;

/**
 * 忘记密码，通过短信验证修改密码
 * 
 */
public class ForgetPasswdActivity extends BaseFragmentActivity {
	public static final int HANDLER_HTTP_VERIFY_OLD_CODE = 16;
	/**
	 * Message id for the countdown tick on mHandler, not an HTTP request code.
	 */
	public static final int HANDLER_UPDATE_TIME = 17;
	public static final int HANDLER_HTTP_VERIFY_NEW_PASSWD = 18;
	public static final int HANDLER_HTTP_GET_CODE = 15;
	public static final String EXTRA_OLD_PHONENUM = "old_phonenum";

	@ViewInject(R.id.ll_verify)
	View ll_verify;
	@ViewInject(R.id.et_phonenumber)
	EditText et_phonenumber;
	@ViewInject(R.id.et_code)
	EditText et_code;
	@ViewInject(R.id.btn_get_code)
	Button btn_get_code;
	@ViewInject(R.id.et_passwd_first)
	EditText et_passwd_first;
	@ViewInject(R.id.iv_del)
	View iv_del;
	@ViewInject(R.id.cb_passwd)
	CheckBox cb_passwd;
	@ViewInject(R.id.btn_submit)
	Button btn_submit;
	ActionDomain actionDomain;
	// 手机号
	private String phoneNumber = null;
	// 验证码
	private String str_code = null;
	private String newpasswd = null;
	boolean setNewPasswdMode = false;
	HttpResultDomain resultDomain = null;
	HttpResultDomain resultResetDomain = null;

	@Override
	protected boolean intentData() {
		return true;
	}

	/**
	 * 开始计数
	 */
	protected void startCodeTime() {
		// The button text itself stores the counter, starting from 60; each tick reads it back.
		btn_get_code.setText(60 + "");
		mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000);
	}

	/**
	 * 计数handler
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_UPDATE_TIME:
				String remind_time = btn_get_code.getText().toString();
				int int_time = 0;
				try {
					// Non-numeric text leaves int_time at 0, and the decrement below then ends the
					// countdown.
					int_time = Integer.valueOf(remind_time);
				} catch (Exception e) {
				}
				// For example "60" becomes 59 and the next tick is scheduled; after that, "1"
				// becomes 0, so the button is enabled again and gets its label back.
				if (--int_time > 0) {
					btn_get_code.setText(int_time + "");
					mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000);
				} else {
					btn_get_code.setEnabled(true);
					btn_get_code.setText("获取验证码");
				}
				break;
			}
		}
	};

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "找回密码", null);
	}

	@Override
	protected void initUI() {
		initTitle();

		btn_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNumber = et_phonenumber.getText().toString();
				if (TextUtils.isEmpty(phoneNumber)) {
					showTost("请输入手机号");
				} else if (!StringTool.matePhoneNumber(phoneNumber)) {
					showTost("您输入的手机号码有误，请确认");
				} else {
					getCode(phoneNumber);
				}
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNumber = et_phonenumber.getText().toString();
				str_code = et_code.getText().toString();
				newpasswd = et_passwd_first.getText().toString();
				if (TextUtils.isEmpty(phoneNumber)) {
					showTost("请输入手机号");
				} else if (!StringTool.matePhoneNumber(phoneNumber)) {
					showTost("您输入的手机号码有误，请确认");
				} else if (TextUtils.isEmpty(str_code)) {
					showTost("请输入验证码");
				} else if (TextUtils.isEmpty(newpasswd)
						|| newpasswd.length() < 6) {
					showTost("密码至少6位");
				} else {
					// loadInitData sends the phoneNumber, str_code and newpasswd fields set just
					// above, so they must be read first.
					loadInitData();
				}
			}
		});
		// 输入框清空事件
		et_phonenumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String number = s.toString();
				// The clear icon is visible only while the phone field holds text.
				if (!TextUtils.isEmpty(number)) {
					iv_del.setVisibility(View.VISIBLE);
				} else {
					iv_del.setVisibility(View.GONE);
				}
			}
		});
		// 输入框获得焦点
		et_phonenumber.requestFocus();
		et_phonenumber.setSelection(0);

		iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_phonenumber.setText("");
			}
		});
		cb_passwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_passwd_first.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				} else {
					et_passwd_first.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
				// After the input type changes, the cursor is moved to the end of the text.
				int length = et_passwd_first.getText().toString().length();
				et_passwd_first.setSelection(length);
			}
		});

	}

	@Override
	protected void loadInitData() {
		showDialog();
		// Code 18 sends the answer to the branch that closes the screen on success.
		HttpServiceBase.pwdReset(phoneNumber, newpasswd, str_code, this,
				HANDLER_HTTP_VERIFY_NEW_PASSWD);
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 */
	private void getCode(String mobile) {
		showDialog();
		HttpServiceBase.getResetCode(mobile, this, HANDLER_HTTP_GET_CODE);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_regist);
	}

	@Override
	protected void setUI() {
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {
			switch (what) {
			case HANDLER_HTTP_GET_CODE:
				resultDomain = (HttpResultDomain) data;
				if (resultDomain.apiStatus == 0) {
					// The button is disabled only after the server accepts the request, and it
					// stays disabled until the countdown reaches zero.
					btn_get_code.setEnabled(false);
					startCodeTime();
				} else {
					showTostError(resultDomain.info);
				}
				DismissDialog();
				break;
			case HANDLER_HTTP_VERIFY_NEW_PASSWD:
				resultResetDomain = (HttpResultDomain) data;
				if (resultResetDomain.apiStatus == 0) {
					finish();
				} else {
					showTostError(resultResetDomain.info);
				}
				// There is no break here; the code falls into default, which only breaks.
				DismissDialog();
			default:
				break;
			}
		} else {
			// On a request failure the dialog is dismissed before the error is reported.
			DismissDialog();
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	protected void onDestroy() {
		// Pending ticks are removed so none runs against the button after the activity is
		// destroyed.
		mHandler.removeMessages(HANDLER_UPDATE_TIME);
		super.onDestroy();
	}

}
