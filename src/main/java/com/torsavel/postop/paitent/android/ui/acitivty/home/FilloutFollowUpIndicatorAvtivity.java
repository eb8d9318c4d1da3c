/*
 * Shows one numeric input row for each health indicator the server returns, and sends the
 * patient's values back. loadInitData fetches the indicator record as request 100.
 * handleHttpResult stores it and calls setUI, which builds the rows with saveLabelsData. Each
 * row's text watcher writes its text straight into that row's PatientFlagsDomain. saveIndicators
 * then checks that every value is filled and posts the whole list as JSON (request 103).
 * isHttpLoading is set before each request and cleared at the end of handleHttpResult, so a second
 * load or send is ignored while one is in flight.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultCheckIndicatorDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultUploadCheckDomain;
import com.torsavel.postop.paitent.android.domain.msg.PatientFlagsDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.paitent.android.ui.widgets.NumberSignedDemicalKeyBoardUtil;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilloutFollowUpIndicatorAvtivity extends BaseFragmentActivity {

	@ViewInject(R.id.ll_indicator_list_layout)
	LinearLayout ll_indicator_list_layout;
	@ViewInject(R.id.bt_send)
	private Button bt_send;
	@ViewInject(R.id.empty)
	private TextView empty;
	@ViewInject(R.id.ll_empty)
	private View ll_empty;

	/**
	 * Endpoint for the upload. It is chosen in saveIndicators and stays set between calls.
	 */
	private ActionDomain postAction;
	/**
	 * The same list object that was passed to saveLabelsData, not a copy. The row text watchers
	 * change its elements' value fields in place, and that is what gets serialized on send.
	 */
	public ArrayList<PatientFlagsDomain> flagsDomains;
	private NumberSignedDemicalKeyBoardUtil keyBoardUtil;
	/**
	 * Only meaningful right after checkIndicatorsSendAble has run; for an empty list that method
	 * returns whatever this field last held.
	 */
	private boolean sendAble = false;// 表单是否填写完毕
	private HttpResultCheckIndicatorDomain resultRecordDomain;
	private Map<String, String> params;
	/**
	 * Guards against starting a second load or upload before the current one has been answered.
	 */
	private boolean isHttpLoading;

	

	@Override
	protected void initUI() {
		initTitle();
		loadInitData();
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		DismissDialog();
		// errCode 0 means a response was received; apiStatus inside the body still decides whether
		// the server accepted it.
		if (errCode == 0) {
			switch (what) {
			case 100:
				BaseDomain<HttpResultCheckIndicatorDomain> resultDomain = (BaseDomain<HttpResultCheckIndicatorDomain>) data;
				// A missing or refused record leaves nothing to fill in, so the message is shown
				// and the screen closes.
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					this.resultRecordDomain = resultDomain.data;
					setUI();
				} else {
					showTost(resultDomain.info);
					finish();
				}
				break;

			case 103:
				HttpResultUploadCheckDomain tempResultDomain = (HttpResultUploadCheckDomain) data;
				// If the upload is rejected with errCode 0, the server message is shown and the
				// screen stays open, so the patient can send again.
				if (tempResultDomain.apiStatus == 0 && tempResultDomain.data != null) {
					// On an accepted upload a feedback dialog is shown with the server's message,
					// recovery weight and reassurance text.
					final AlertDialog feedbackDialog=DialogHelper.getFeedbackDialog("已反馈", tempResultDomain.data.message, ""+tempResultDomain.data.recoveryWeight , tempResultDomain.data.reassure, false, null, null, ct, false);
				
					MainTabActivity mt=GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
					UnfilledFollowUpListActivity unfilledFollowUpListActivity=GoGoActivityManager.getActivityManager().getActivity(UnfilledFollowUpListActivity.class);
					// The unfilled follow-up list, if it is open, is flagged so it reloads when
					// shown again, and the home tab is told to refresh through the refresh_home
					// event.
					if(unfilledFollowUpListActivity!=null){
						unfilledFollowUpListActivity.needRefresh=true;
					}
					mRxManager.post("refresh_home","");
					// The dialog stays up for 2000 ms, then both the dialog and this screen close.
					baseHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							feedbackDialog.dismiss();
							finish();
						}
					}, 2000);
				} else {
					showTost(tempResultDomain.info);
				}
				break;
			}
		} else {
			// Only a failed initial load clears the loading progress; every error code is then
			// passed to checkCentreError.
			if (100 == what) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Cleared on every outcome, success or error, so the patient can retry.
		isHttpLoading=false;
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}

	@Override
	protected boolean intentData() {
		return true;
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "填写健康指标", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkIndicatorsSendAble()) {
					DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
				} else {
					finish();
				}

			}
		});
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fillout_indicator);
	}

	@Override
	protected void loadInitData() {
		if (!isHttpLoading) {
			setLoadProgerss(true);
			isHttpLoading=true;
			// Uses the inherited baseAction as the request, with no parameters; the reply comes
			// back to handleHttpResult as what 100.
			Http2Service.doNewHttp(HttpResultCheckIndicatorDomain.class, baseAction, null, this, 100);
		}
	}

	@Override
	protected void setUI() {
		if (resultRecordDomain == null) {
			showTost("数据异常请稍后再试,我们将尽快解决");
			finish();
		} else {
			// The send button is wired only here, after a record has arrived, so saveIndicators
			// never runs with a null resultRecordDomain from this button.
			bt_send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					saveIndicators();
				}
			});
			setProgerssDismiss();
			// A null content list builds no rows; a non-null but empty one shows the empty view.
			if (resultRecordDomain.content != null) {
				saveLabelsData(resultRecordDomain.content);
			}
		}

	}

	private void saveIndicators() {
		if (!isHttpLoading) {
			// When the record has both action and postAction, postAction wins because it is
			// assigned last. If both are null and no earlier send set the field, nothing is sent.
			if (resultRecordDomain.action != null) {
				postAction = resultRecordDomain.action;
			}
			if (resultRecordDomain.postAction != null) {
				postAction = resultRecordDomain.postAction;
			}
			// The keyboard is hidden after 300 ms even when the check below fails and the send is
			// refused.
			if (postAction != null) {
				//收键盘
				baseHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ViewTool.onHideInputSoftKeyboard(FilloutFollowUpIndicatorAvtivity.this);
					}
				}, 300);
				if (!checkIndicatorsSendAble()) {
					DialogHelper.getDialogWithBtnDialog(ct, null, "请填写完成后再发送", null, false);
					return;
				} else {
					// Every row, with its name, unit and value, is sent as one JSON string under
					// the key values.
					String string = GsonUtil.toJson(flagsDomains);
					params = new HashMap<String, String>();
					params.put("values", string);
					showDialog(false);
					isHttpLoading=true;
					Http2Service.doHttp(HttpResultUploadCheckDomain.class, postAction, params, this, 103);
				}
			}
		}
	}

	private void hideEmptyView() {
		ll_empty.setVisibility(View.GONE);
	}

	private void showEmptyView(String string) {
		ll_empty.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(string)) {
			empty.setText(string);
		}
	}

	public void saveLabelsData(ArrayList<PatientFlagsDomain> mFlagsDomains) {
		// Rows from any earlier call are removed first, so calling this again rebuilds the list
		// instead of adding to it.
		if (ll_indicator_list_layout != null) {
			ll_indicator_list_layout.removeAllViews();
		} else {
			ll_indicator_list_layout = (LinearLayout) findViewById(R.id.ll_indicator_list_layout);
		}
		if (mFlagsDomains != null) {
			flagsDomains = mFlagsDomains;
		} else {
			flagsDomains = new ArrayList<PatientFlagsDomain>();
		}
		if (flagsDomains.size() > 0) {
			hideEmptyView();
			// Focus is cleared before the rows are rebuilt so no removed field stays focused.
			View currentFocus = getCurrentFocus();
			if (currentFocus != null) {
				currentFocus.clearFocus();
			}
			for (int i = 0; i < flagsDomains.size(); i++) {
				final PatientFlagsDomain domain = flagsDomains.get(i);
				LinearLayout item = new LinearLayout(ct);
				LinearLayout indicator_item = (LinearLayout) inflater.inflate(R.layout.item_patient_indicator_item,
						null);
				TextView tv_name = (TextView) indicator_item.findViewById(R.id.tv_name);
				TextView tv_unit = (TextView) indicator_item.findViewById(R.id.tv_unit);
				final EditText et_data = (EditText) indicator_item.findViewById(R.id.et_data);
				final ImageView iv_delete = (ImageView) indicator_item.findViewById(R.id.iv_delete);
				tv_name.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(domain.name)) {// 名字
					tv_name.setText(domain.name);
					tv_name.setVisibility(View.VISIBLE);
				}

				tv_unit.setVisibility(View.GONE);// 单位
				if (!TextUtils.isEmpty(domain.unit)) {
					tv_unit.setText("(" + domain.unit + ")");
					tv_unit.setVisibility(View.VISIBLE);
				}

				// Every row except the last gets a Next key and the last gets Done. With 3
				// indicators, rows 0 and 1 show Next and row 2 shows Done, which triggers
				// saveIndicators.
				if ((i + 1) != flagsDomains.size()) {
					et_data.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				} else {
					et_data.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
				et_data.setText("");
				iv_delete.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(domain.value)) {// 数值
					et_data.setText(domain.value);
					iv_delete.setVisibility(View.VISIBLE);
				}

				indicator_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!et_data.isFocused()) {
							showKeyBoardView(et_data);
						}

					}
				});
				// Returning true consumes the touch, so the field's own touch handling does not
				// run; the custom keyboard is opened instead.
				et_data.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						showKeyBoardView(et_data);
						return true;
					}
				});
				// Clearing the text also clears the stored value through the text watcher below.
				iv_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						et_data.setText("");
						et_data.requestFocus();
					}
				});

				et_data.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							saveIndicators();
						}
						return false;
					}
				});

				et_data.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// The empty check uses the untrimmed text, but the stored value is
						// trimmed. For input "  " the delete icon shows and value becomes "", so
						// the row still counts as unfilled when sending.
						if (!TextUtils.isEmpty(et_data.getText().toString())) {
							domain.value = et_data.getText().toString().trim();
							iv_delete.setVisibility(View.VISIBLE);
						} else {
							domain.value = "";
							iv_delete.setVisibility(View.GONE);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});
				ll_indicator_list_layout.addView(indicator_item);

			}
		} else {
			// An empty or null list shows the empty view with its own text and builds no rows.
			showEmptyView("无列表项");

		}
	}

	private void showKeyBoardView(EditText edit) {
		int inputType = edit.getInputType();
		// The input type is set to TYPE_NULL while the custom keyboard helper is created, then
		// restored, and focus is requested last.
		edit.setInputType(InputType.TYPE_NULL);
		// A new helper is built on every call, so keyBoardIsShow is read from that fresh instance.
		keyBoardUtil = new NumberSignedDemicalKeyBoardUtil(edit);
		if (!keyBoardUtil.keyBoardIsShow) {
			keyBoardUtil.showKeyboard();
		}
		edit.setInputType(inputType);
		edit.requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 询问是否退出
			if (!checkIndicatorsSendAble()) {
				DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			} else {
				finish();
			}
		} else {
			// Only the first back press (repeat count 0) is handled here and consumed; every other
			// key, including held back repeats, goes to the default handling.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Returns true only when every indicator has a non-empty value. Values "5", "" and "3" stop at
	 * the second item and give false. A null list gives false.
	 */
	private boolean checkIndicatorsSendAble() {
		if (flagsDomains != null) {
			for (PatientFlagsDomain domain : flagsDomains) {
				if (TextUtils.isEmpty(domain.value)) {
					sendAble = false;
					break;
				}
				sendAble = true;
			}
			return sendAble;
		}
		return false;
	}

}
