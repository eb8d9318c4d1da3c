/*
 * Drives a phone-number registration screen: the user enters a phone number and password, asks for
 * an SMS verification code, accepts the agreement and submits. initUI wires the listeners. The
 * get-code button stores the number in phoneNumber and calls loadInitData, and the submit button
 * runs registUser. Both requests pass this activity and a request code, and handleHttpResult tells
 * their results apart by that code. A successful code request starts a 60-second countdown driven
 * by mHandler messages, and a successful registration opens PerfectInfoActivity and closes this
 * screen.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpPath;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.http.service.login.HttpResultLoginDomain;
import com.torsavel.postop.paitent.android.domain.logo.UserDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import cn.quateza.patient.resource.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.StringTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

/**
 * 注册用户
 * 
 */
public class RegistActivity extends BaseFragmentActivity {
	/**
	 * Intent extra key under which the registered user's data is handed to PerfectInfoActivity.
	 */
	public static final String EXTRA_USERDOMAIN = "extra_userdomain";
	/**
	 * HANDLER_HTTP_GET_CODE tags the verification-code request in handleHttpResult, and
	 * HANDLER_UPDATE_TIME tags each countdown tick in mHandler.
	 */
	public static final int HANDLER_HTTP_GET_CODE = 15;
	public static final int HANDLER_HTTP_VERIFY_CODE = 16;
	public static final int HANDLER_UPDATE_TIME = 17;

	public static final int HANDLER_HTTP_REGIST = 18;
	UserDomain userDomain;
	/**
	 * Phone number captured by the get-code button; loadInitData sends it, so it must be set
	 * before that call.
	 */
	String phoneNumber = null;
	String pwd = null;

	@ViewInject(R.id.iv_del)
	View iv_del;
	@ViewInject(R.id.et_phonenumber)
	EditText et_phonenumber;
	@ViewInject(R.id.et_passwd)
	EditText et_pwd;
	@ViewInject(R.id.et_code)
	EditText et_code;
	@ViewInject(R.id.btn_get_code)
	Button btn_get_code;
	@ViewInject(R.id.btn_submit)
	Button btn_submit;
	/**
	 * Its enabled state, not a checked state, records whether the user accepted the agreement;
	 * ll_agree toggles it and registUser reads it.
	 */
	@ViewInject(R.id.cb_agree)
	ImageView cb_agree;
	@ViewInject(R.id.ll_agree)
	View ll_agree;
	@ViewInject(R.id.ll_agreement)
	LinearLayout ll_agreement;
	@ViewInject(R.id.cb_passwd)
	CheckBox cb_passwd;
	@ViewInject(R.id.tv_intro)
	TextView tv_intro;
	HttpResultDomain resultDomain = null;
	HttpResultLoginDomain registDomain = null;

	String str_title = null;
	boolean REGIST_MODE = false;
	/**
	 * Read only by setPwdMode: true keeps the phone editable with the agreement row shown, false
	 * locks the phone for a code login.
	 */
	boolean SET_PWD_MODE = true;

	@Override
	protected boolean intentData() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_regist_activate_user);
	}

	@Override
	protected void setUI() {
	}

	/**
	 * When SET_PWD_MODE is true, a null userDomain shows the password entry and hides the code
	 * entry and its button, and otherwise the code entry shows instead; both paths end with the
	 * next-step label and the agreement row visible. When false, the phone field is filled from
	 * phoneNumber and disabled, the code entry shows, and the button reads login.
	 */
	private void setPwdMode() {
		if (SET_PWD_MODE) {
			if (userDomain == null) {
				et_code.setVisibility(View.GONE);
				et_pwd.setVisibility(View.VISIBLE);
				btn_get_code.setVisibility(View.GONE);
				et_phonenumber.setEnabled(true);
				et_phonenumber.setText(phoneNumber);
				et_pwd.setText("");
				btn_submit.setText("注册");

				btn_get_code.setEnabled(true);
				btn_get_code.setText("获取验证码");
			} else {
				et_code.setVisibility(View.VISIBLE);
				btn_get_code.setVisibility(View.VISIBLE);
				et_pwd.setVisibility(View.GONE);
				btn_get_code.setText("获取验证码");
				et_code.setText("");
			}
			btn_submit.setText("下一步");
			et_phonenumber.setEnabled(true);
			ll_agreement.setVisibility(View.VISIBLE);
		} else {
			et_code.setVisibility(View.VISIBLE);
			et_pwd.setVisibility(View.GONE);
			btn_get_code.setVisibility(View.VISIBLE);
			et_code.setText("");
			et_phonenumber.setText(phoneNumber);
			et_phonenumber.setEnabled(false);
			btn_submit.setText("登录");
			ll_agreement.setVisibility(View.GONE);
		}
	}

	/**
	 * The remaining seconds live only in the button text, and each HANDLER_UPDATE_TIME message
	 * parses and decrements it, so the label must hold a plain number here.
	 */
	protected void startCodeTime() {
		btn_get_code.setText("60");
		mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000);
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "注册", null);
	}

	@Override
	protected void initUI() {
		initTitle();
		// Underlines the agreement link; a tap opens the user agreement page built from
		// HttpPath.baseUrl through RelUtil.
		tv_intro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_intro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionDomain tempActionDomain = new ActionDomain(
						RelUtil.API_HTML5_AD, HttpPath.baseUrl
								+ "/m/patientRegister.html", "用户使用协议");
				RelUtil.goActivityByAction(RegistActivity.this,
						tempActionDomain);
			}
		});
		ll_agree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cb_agree.setEnabled(!cb_agree.isEnabled());
			}
		});
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores a second tap that follows too quickly, so one press cannot send two
				// registration requests.
				if (!ViewTool.isFastDoubleClick()) {

					registUser();
				}
			}
		});
		btn_get_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNumber = et_phonenumber.getText().toString();
				if (TextUtils.isEmpty(phoneNumber)) {
					showTost("请输入手机号");
				} else if (!StringTool.matePhoneNumber(phoneNumber)) {
					showTost("您输入的手机号码有误，请确认");
				} else {
					loadInitData();
				}
			}
		});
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
				// Shows the clear icon only while the phone field has text; iv_del empties the
				// field, which hides the icon again.
				if (!TextUtils.isEmpty(number)) {
					iv_del.setVisibility(View.VISIBLE);
				} else {
					iv_del.setVisibility(View.GONE);
				}
			}
		});
		et_phonenumber.requestFocus();
		et_phonenumber.setSelection(0);
		iv_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_phonenumber.setText("");
			}
		});
		/**
		 * 加监听，判断是否显示隐藏密码
		 */
		cb_passwd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 显示为明文。
					et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Changing the input type can move the cursor, so it is put back after the last
				// character.
				int pos = et_pwd.getText().toString().length();
				et_pwd.setSelection(pos);
			}
		});
	}

	/**
	 * 注册用户
	 */
	protected void registUser() {
		// Checks run in order and stop at the first failure: agreement, empty phone, phone format,
		// then a password of at least 6 characters. The code field is sent as typed.
		if (!cb_agree.isEnabled()) {
			showTost("请先阅读并同意用户使用协议");
			return;
		}
		// This local phoneNumber shadows the field, so registering leaves the number used by the
		// get-code request unchanged.
		String phoneNumber = et_phonenumber.getText().toString();
		String password = et_pwd.getText().toString();
		String code = et_code.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			showTost("请输入手机号");
		} else if (!StringTool.matePhoneNumber(phoneNumber)) {
			showTost("您输入的手机号码有误，请确认");
		} else if (TextUtils.isEmpty(password) || password.length() < 6) {
			showTost("密码至少6位");
		} else {
			// Request code 100 is the case handleHttpResult matches for registration.
			HttpServiceBase.regist(phoneNumber, password, code, this, 100);
		}
	}

	@Override
	protected void loadInitData() {
		showDialog();
		HttpServiceBase.getRegCode(phoneNumber, this, HANDLER_HTTP_GET_CODE);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		DismissDialog();
		// errCode 0 means the call completed, and apiStatus 0 then means the server accepted it;
		// otherwise its info text is shown. A non-zero errCode goes to
		// MyViewTool.checkCentreError.
		if (errCode == 0) {
			switch (what) {
			case 100:
				registDomain = (HttpResultLoginDomain) data;
				if (registDomain.apiStatus == 0) {
					// 设置别名
					MyViewTool.jPushSetAlias(ct, registDomain.data.id + "");

					// After the push alias is set to the new user's id, the user data goes to
					// PerfectInfoActivity, and finish removes this screen so back does not return
					// to it.
					Intent in = new Intent(ct, PerfectInfoActivity.class);
					in.putExtra(EXTRA_USERDOMAIN, registDomain.data);
					IntentTool.startActivity(ct, in);
					finish();
				} else {
					showTostError(registDomain.info);
				}
				break;
			case RegistActivity.HANDLER_HTTP_GET_CODE:
				resultDomain = (HttpResultDomain) data;
				if (resultDomain.apiStatus == 0) {
					// The button stays disabled until the countdown reaches zero, which blocks new
					// code requests meanwhile.
					btn_get_code.setEnabled(false);
					startCodeTime();
				} else {
					showTostError(resultDomain.info);
				}
				break;

			default:
				break;
			}
		} else {
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	/**
	 * Created without a Looper, so it binds to the thread that builds the activity, and the ticks
	 * run where the button can be updated.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RegistActivity.HANDLER_UPDATE_TIME:
				String remind_time = btn_get_code.getText().toString();
				// If the label is not a number, the parse fails, int_time stays 0 and drops to -1,
				// so the countdown ends and the button is reset. Example: 60 becomes 59 and a tick
				// is queued one second later; at 1 it becomes 0 and the button is re-enabled with
				// its request label.
				int int_time = 0;
				try {
					int_time = Integer.valueOf(remind_time);
				} catch (Exception e) {
				}
				int_time--;
				if (int_time > 0) {
					btn_get_code.setText(int_time + "");
					mHandler.sendEmptyMessageDelayed(
							RegistActivity.HANDLER_UPDATE_TIME, 1000);
				} else {
					btn_get_code.setEnabled(true);
					btn_get_code.setText("获取验证码");
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so none runs against the views after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

}
