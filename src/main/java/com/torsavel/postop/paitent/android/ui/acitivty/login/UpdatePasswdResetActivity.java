/*
 * Lets the user change the password by entering the old password and the new one twice.
 * resetPasswd validates the three fields, stores old and new in fields, and loadInitData sends
 * them with request code 100. handleHttpResult closes the screen when the server accepts and shows
 * the server's info text either way.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

/**
 * 修改密码
 * 
 */
public class UpdatePasswdResetActivity extends BaseFragmentActivity {
	@ViewInject(R.id.et_passwd_first)
	EditText et_passwd_first;
	@ViewInject(R.id.et_passwd_second)
	EditText et_passwd_second;
	@ViewInject(R.id.et_passwd_third)
	EditText et_passwd_third;
	@ViewInject(R.id.btn_submit)
	Button btn_submit;
	HttpResultDomain resultDomain;
	/**
	 * Kept in fields because loadInitData reads them after resetPasswd has filled them.
	 */
	String newPwd = null;
	String oldPwd = null;

	@Override
	protected boolean intentData() {
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_update_passwd);
	}

	@Override
	protected void setUI() {
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "修改密码", null);
	}

	@Override
	protected void initUI() {
		initTitle();
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPasswd();
			}
		});
		et_passwd_first.requestFocus();
		et_passwd_first.setSelection(0);
	}

	protected void resetPasswd() {
		oldPwd = et_passwd_first.getText().toString();
		newPwd = et_passwd_second.getText().toString();
		String tempPwd = et_passwd_third.getText().toString();

		// Checks stop at the first failure: any empty field, a repeat mismatch, new equal to old,
		// then new shorter than 6. Example: old "abc123" with new and repeat "abc12" passes the
		// first three and fails on length.
		if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)
				|| TextUtils.isEmpty(tempPwd)) {
			showTost("密码不能为空");
		} else if (!newPwd.equals(tempPwd)) {
			showTost("两次输入的新密码不相同");
		} else if (newPwd.equals(oldPwd)) {
			showTost("新密码和老密码不能相同");
		} else if (newPwd.length() < 6) {
			showTost("新密码最少设置6位");
		} else {
			loadInitData();
		}
	}

	@Override
	protected void loadInitData() {
		showDialog();
		HttpServiceBase.changePwd(oldPwd, newPwd, this, 100);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {
			switch (what) {
			case 100:
				resultDomain = (HttpResultDomain) data;
				// The info text is shown after finish as well, so success and failure both give a
				// message.
				if (resultDomain.apiStatus == 0) {
					finish();
				}
				showTost(resultDomain.info);
				break;
			default:
				break;
			}
		} else {
			MyViewTool.checkCentreError(ct, errCode, data);

		}
		// The dialog is closed after either branch, covering both server and transport errors.
		DismissDialog();
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

}
