/*
 * Shows the outcome of a withdrawal sent by CashOutActivity. A serializable CashOutResultDomain
 * under CASH_OUT_RESULT marks success, and its absence marks failure. On success it shows the
 * order codes and the amount, formatted from cents when CASH_OUT_BOOLEAN is true, and hides the
 * back arrow so the done button is the exit.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.profile.CashOutResultDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;

public class CashOutResultActivity extends BaseFragmentActivity {

	/**
	 * These keys are shared with the sender, which looks them up as static fields on this class.
	 */
	public static String CASH_OUT_RESULT = "cash_out_result";
	public static String CASH_OUT_BOOLEAN = "cash_out_boolean";

	@ViewInject(R.id.id_result_success_view)
	View id_result_success_view;
	@ViewInject(R.id.id_result_faild_view)
	View id_result_faild_view;
	@ViewInject(R.id.btn_charge_success)
	Button btn_charge_success;
	@ViewInject(R.id.iv_left)
	View iv_left;
	@ViewInject(R.id.tv_order_code)
	TextView tv_order_code;
	@ViewInject(R.id.tv_order_weixin_code)
	TextView tv_order_weixin_code;
	@ViewInject(R.id.tv_pay_money_count)
	TextView tv_pay_money_count;
	CashOutResultDomain domain;
	boolean isSuccess = true;
	boolean needFormat;

	@Override
	protected boolean intentData() {
		domain = (CashOutResultDomain) getIntent()
				.getSerializableExtra(CASH_OUT_RESULT);
		needFormat = getIntent().getBooleanExtra(CASH_OUT_BOOLEAN,false);
		// Success is decided only by whether the extra is present, so a null domain always gives
		// the failure view.
		if (domain == null) {
			isSuccess = false;
		} else {
			isSuccess = true;
		}
		return true;

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_cash_out_result);

	}

	@Override
	protected void initUI() {

		initTitle();
		// Listeners are attached before setUI runs, but the order does not matter here because
		// setUI only sets visibility and text.
		initClick();
		setUI();
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "提现结果", null);
		if (isSuccess) {
			iv_left.setVisibility(View.INVISIBLE);
		} else{
			iv_left.setVisibility(View.VISIBLE);
		}
	}

	private void initClick() {
		btn_charge_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

	}

	@Override
	protected void setUI() {
		if (isSuccess) {
			id_result_success_view.setVisibility(View.VISIBLE);
			id_result_faild_view.setVisibility(View.GONE);
			tv_order_code.setText(domain.orderCode);
			tv_order_weixin_code.setText(domain.weChatOrderCode);
			if (needFormat) {
				// withdrawMoney is parsed as an integer count of cents and shown with two
				// decimal places. For example, "1050" shows "10.50".
				int amount = Integer.parseInt(domain.withdrawMoney);
				// The remainder is padded to two digits. For example, "5" gives 0, ".", "0" and
				// "5", which shows "0.05".
				tv_pay_money_count.setText((amount/100)+"."+(amount%100<10?"0":"")+(amount%100));
			}else{
				// Without the flag, the server string is shown exactly as it arrives.
				tv_pay_money_count.setText(domain.withdrawMoney);
			}
		} else {
			id_result_success_view.setVisibility(View.GONE);
			id_result_faild_view.setVisibility(View.VISIBLE);
		}

	}

}
