/*
 * Forces the user to replace a default password. The user object arrives as a Serializable extra,
 * and without it the screen closes at once. Each tap on submit runs loadInitData, which sends the
 * typed password under request code 103. A successful answer passes the same user on to
 * PerfectInfoActivity and closes this screen.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.logo.UserDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

/**
 * 强制新密码修改界面（只修改密码）
 */
public class FirstPasswdResetActivity extends BaseFragmentActivity {

	public static final String EXTRA_USERDOMAIN="extra_userdomain";	
	@ViewInject(R.id.et_passwd_first)
	EditText et_passwd_first;
	private String newPassWord;
	@ViewInject(R.id.btn_submit)
	Button btn_submit;
	UserDomain userDomain;
	HttpResultDomain resultDomain=null;

	@Override
	protected boolean intentData() {
		// A missing user finishes the activity, and false tells the base class not to continue
		// setup.
		userDomain=(UserDomain) getIntent().getSerializableExtra(EXTRA_USERDOMAIN);
		if (userDomain==null) {
			finish();
			return false;
		}else {
			return true;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_reset_passwd);
	}

	@Override
	protected void setUI() {
	}
	private void initTitle(){
		MyViewTool.setTitileInfo(this, "修改密码", null);
	}
	@Override
	protected void loadInitData() {
		// Only an empty field is rejected before the request is sent.
		newPassWord=et_passwd_first.getText().toString();
		if(TextUtils.isEmpty(newPassWord)){
			showTost("请填写6-16位新密码.");
		}else {
			showDialog();
			HttpServiceBase.changeDefaultPwd(newPassWord, this, 103);
		}
	}

	@Override
	protected void initUI() {
		initTitle();
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap reads the field again and submits, because loadInitData does the submit
				// here.
				loadInitData();
			}
		});
		// 输入框获得焦点
		et_passwd_first.requestFocus();
		et_passwd_first.setSelection(0);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode==0) {
			switch (what) {
			case 103:
				resultDomain=(HttpResultDomain) data;
				if (resultDomain.apiStatus==0) {
					Intent intentResetAlternative=new Intent(ct, PerfectInfoActivity.class);
					// The user is passed on under the same extra key that this screen reads.
					intentResetAlternative.putExtra(EXTRA_USERDOMAIN, userDomain);
					IntentTool.startActivity(ct, intentResetAlternative);
					finish();
				}else {
					showTostError(resultDomain.info);
				}
				break;
				
			default:
				break;
			}
		}else {
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// The dialog is dismissed after every answer, including errors and unknown request codes.
		DismissDialog();
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}

}
