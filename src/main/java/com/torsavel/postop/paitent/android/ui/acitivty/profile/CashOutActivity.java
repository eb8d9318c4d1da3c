/*
 * Runs the withdraw-cash screen. The available balance comes in through baseAction.obj, and the
 * amount typed in is checked on every edit. The submit button is enabled only when the amount is
 * valid and the pay checkbox is ticked, with the two state flags kept in step by the text watcher
 * and the checkbox listener. Submitting sends the amount to the server using baseAction. A
 * successful response opens CashOutResultActivity and asks it to format the amount as cents.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quateza.httplib.Response;
import cn.quateza.httplib.exception.ServerException;
import cn.quateza.httplib.http.Http2Service;
import cn.quateza.patient.commonlib.http.MyHttpCallback;
import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.profile.CashOutResultDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.HashMap;
import java.util.Map;

public class CashOutActivity extends BaseFragmentActivity {

	/**
	 * Starts true, so a valid amount alone can enable the button until the checkbox is first
	 * unchecked.
	 */
	private boolean hasCheckedPay = true;
	/**
	 * Stays false until a non-empty amount passes the range check in afterTextChanged.
	 */
	private boolean amountValidate;
	@ViewInject(R.id.id_cash_amount)
	TextView id_cash_amount;
	@ViewInject(R.id.layout_check_box)
	RelativeLayout layout_check_box;
	@ViewInject(R.id.et_charge_count)
	EditText et_charge_count;
	@ViewInject(R.id.rb_weixin_pay_check)
	CheckBox rb_weixin_pay_check;
	@ViewInject(R.id.btn_charge_commit)
	Button btn_charge_commit;

	private static final int HANDLER_HTTP_BINDFLAG = 12334;
	private static final int HANDLER_HTTP_BIND = 12335;

	private static final String WEIXIN_DEMO_APPID = "YOUR_WEIXIN_APP_ID";// 填写appId
	private String totalCash;

	ActionDomain bindIntroduceAction;
	CashOutResultDomain resultDomain;

	@Override
	protected boolean intentData() {
		// obj is expected to be a String balance, and obj2 an ActionDomain.
		totalCash = (String) baseAction.obj;
		bindIntroduceAction = (ActionDomain) baseAction.obj2;
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_cash_out);
	}

	@Override
	protected void initUI() {
		initTitle();
		setUI();
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "提现", null);
	}

	@Override
	protected void setUI() {
		if (!TextUtils.isEmpty(totalCash)) {
			id_cash_amount.setText(totalCash);
		}
		// 充值输入文字监听
		et_charge_count.addTextChangedListener(new TextWatcher() {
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
				String amountString = et_charge_count.getText().toString();
				// Clearing the field leaves amountValidate unchanged, though the button state is
				// still refreshed below.
				if (!TextUtils.isEmpty(amountString)) {
					double count;
					try {
						count = Double.parseDouble(amountString);
					} catch (NumberFormatException e) {
						// Text that does not parse becomes 0, so it fails the lower bound with no
						// toast.
						count = 0;
					}
					// Amounts under 5 fail quietly. An amount passes only if it is at least 5, no
					// more than the balance and no more than 99; any other amount shows a toast.
					// For example, with a balance of "50", "60" fails the balance bound and shows
					// the toast, and "20" passes.
					if (count < 5) {
						amountValidate = false;
					} else if (!TextUtils.isEmpty(totalCash)
							&& count <= Double.parseDouble(totalCash) && count <= 99) {
						amountValidate = true;
					} else {
						amountValidate = false;
						showTost("支持5~99元之间的整数哦");
					}
				}
				setCommitButtonStatus();
			}
		});

		layout_check_box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the surrounding layout toggles the checkbox. That fires the checkbox
				// listener, which updates hasCheckedPay and the button.
				setCheckStatus();
			}
		});

		rb_weixin_pay_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							rb_weixin_pay_check.setBackgroundResource(R.drawable.pay_button_choose);
							hasCheckedPay = true;
						} else {
							rb_weixin_pay_check.setBackgroundResource(R.drawable.pay_button_unchoose);
							hasCheckedPay = false;
						}
						setCommitButtonStatus();
					}
				});

		btn_charge_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is ignored when ViewTool.isFastPayClick reports a rapid repeat.
				if (!ViewTool.isFastPayClick()) {

					// These checks repeat the ones in the UI state, because the button's enabled
					// state alone is not relied on.
					if (TextUtils.isEmpty(et_charge_count.getText())) {
						showTost("请填写提现金额");
					} else if (!rb_weixin_pay_check.isChecked()) {
						showTost("请选择支付方式");
					} else {
						getCashOut();
					}
				}
			}
		});
	}

	private void setCheckStatus() {
		if (rb_weixin_pay_check.isChecked()) {
			rb_weixin_pay_check.setChecked(false);
		} else {
			rb_weixin_pay_check.setChecked(true);
		}
	}

	/**
	 * Both flags must be true; otherwise the button is disabled and greyed.
	 */
	private void setCommitButtonStatus() {
		if (amountValidate && hasCheckedPay) {
			btn_charge_commit
					.setBackgroundResource(R.drawable.shape_bg_charge_button_stock_s);
			btn_charge_commit.setTextColor(getResources().getColor(
					R.color.white));
			btn_charge_commit.setEnabled(true);
		} else {
			btn_charge_commit
					.setBackgroundResource(R.drawable.shape_bg_charge_button_stock_f);
			btn_charge_commit.setTextColor(getResources().getColor(
					R.color.res_gray_9));
			btn_charge_commit.setEnabled(false);
		}
	}

	private void getCashOut() {
		Map<String, String> param = new HashMap<>();
		param.put("amount", et_charge_count.getText().toString());
		// The amount is sent as the raw text from the field, along with a fixed type of "1".
		param.put("type", "1");
		setLoadProgerss(true);
		Http2Service.doHttp(CashOutResultDomain.class, baseAction, param, null,
				new MyHttpCallback<CashOutResultDomain>() {

					@Override
					public void onSuccess(Response<CashOutResultDomain> response) {
						setProgerssDismiss();
						// A null response leaves the progress dismissed but opens no result
						// screen.
						if (response != null) {
							resultDomain = response.data;
							goCashOutResult(resultDomain);
						}
					}

					@Override
					public void _onFailed(final String msg, String url,
							ServerException exception) {
						setProgerssDismiss();
						showTost(msg);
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

	/**
	 * The result screen opens even when domain is null, and it then shows its failure view. The
	 * user-info refresh event and finishing this screen happen only for a non-null domain.
	 */
	private void goCashOutResult(CashOutResultDomain domain) {
		Intent intent = new Intent(ct, CashOutResultActivity.class);
		intent.putExtra(CashOutResultActivity.CASH_OUT_RESULT, domain);
		// True makes the result screen read withdrawMoney as cents.
		intent.putExtra(CashOutResultActivity.CASH_OUT_BOOLEAN, true);
		IntentTool.startActivity(ct, intent);
		if (domain != null) {
			mRxManager.post("refresh_user_info_http", true);
			finish();
		}

	}
}
