/*
 * Lets the patient type in a set of health indicator values and send them. On start it requests
 * the record at baseAction (request 100), then builds one input row per item of content.signs.
 * Each row's text watcher writes straight into its PatientFlagsDomain, so flagsDomains holds the
 * values that are typed. Sending, by the button or by Done on the last row, needs every value to
 * be non-empty. It serializes flagsDomains as JSON under "values" and posts it to the record's
 * postAction (request 103). On success it passes the result to an open ChatActivity and shows a
 * feedback dialog that closes the screen after 1.5 s.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.msg.singlefollowup;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.quateza.patient.domainlib.im.QuestionJsonDomain;
import com.quateza.patient.imchat.view.ChatActivity;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.msg.BaseRecordDomain;
import com.torsavel.postop.paitent.android.domain.msg.PatientFlagsDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 填写健康指标
 * 
 * @Description:FilloutIndicatorAvtivity
 */
public class FilloutIndicatorAvtivity extends BaseFragmentActivity {
	@ViewInject(R.id.ll_indicator_list_layout)
	LinearLayout ll_indicator_list_layout;
	@ViewInject(R.id.bt_send)
	private Button bt_send;
	/**
	 * Result of request 100; setUI builds the rows from its content, and saveIndicators posts to
	 * its postAction.
	 */
	private BaseRecordDomain resultRecordDomain;
	/**
	 * Holds the last result computed by checkIndicatorsSendAble.
	 */
	private boolean sendAble=false;
	/**
	 * 空DateView
	 */
	@ViewInject(R.id.ll_empty)
	private View ll_empty;
	// 提示
	@ViewInject(R.id.empty)
	private TextView empty;
	private Map<String, String> params;
	/**
	 * Rows edit these items in place, and saveIndicators serializes the list as it stands.
	 */
	public ArrayList<PatientFlagsDomain> flagsDomains;
	@Override
	protected void initUI() {
		initTitle();
		loadInitData();
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {
			switch (what) {
			case 100:
				@SuppressWarnings("unchecked")
				BaseDomain<BaseRecordDomain> baseDomain = (BaseDomain<BaseRecordDomain>) data;
				// Only a zero apiStatus with non-null data leads to building the rows; any other
				// outcome shows the server's info and closes the screen.
				if (baseDomain.apiStatus == 0) {
					if (baseDomain.data != null) {
						resultRecordDomain=baseDomain.data;
						setUI();
					}else{
						showTost(baseDomain.info);
						finish();
					}
				}else{
					showTost(baseDomain.info);
					finish();
				}

				break;
			case 103:
				@SuppressWarnings("unchecked")
				BaseDomain<QuestionJsonDomain> json2Domain = (BaseDomain<QuestionJsonDomain>) data;
				if (json2Domain.apiStatus == 0) {
					if (json2Domain != null) {
						//显示窗体数秒后关闭
						final AlertDialog alertDialog= DialogHelper.getFeedbackDialog("已反馈","您的医生会收到提醒,\n请持续关注您的健康。", "", 0, false, null, null, ct,true);
						// If no ChatActivity is open, the result is not forwarded, but the dialog
						// and delayed close still happen.
						ChatActivity activity=	GoGoActivityManager.getActivityManager().getActivity(ChatActivity.class);
						if(activity!=null)
							activity.sendCustomMessage(json2Domain.data);
						baseHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								alertDialog.dismiss();
								FilloutIndicatorAvtivity.this.finish();
							}
						},1500);
					}else{
						showTost(json2Domain.info);
						finish();
					}
				}else{
					showTost(json2Domain.info);
					finish();
				}
				break;
			default:
				break;
			}
		} else {
			// Only the load request turned the progress indicator on, so only its failure turns it
			// off here.
			if (100 == what) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Runs after every result, success or error, to close the waiting dialog opened by
		// showDialog in saveIndicators.
		DismissDialog();
	}

	@Override
	protected boolean intentData() {
		return true;
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "填写健康指标", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the title's back action and values still empty, the user must confirm
				// before leaving.
				if(!checkIndicatorsSendAble()){
					DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							FilloutIndicatorAvtivity.this.finish();
						}
					});
				}else{
					FilloutIndicatorAvtivity.this.finish();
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
		setLoadProgerss(true);
		// Passes no parameters; the response comes back to handleHttpResult tagged 100.
		Http2Service.doNewHttp(BaseRecordDomain.class, baseAction, null, this, 100);
	}
	@Override
	protected void setUI() {
		if(resultRecordDomain==null){
			showTost("数据异常请稍后再试,我们将尽快解决");
			finish();
		}else{
			// The send listener is only attached after a record has loaded, so the button does
			// nothing before that.
			bt_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveIndicators();
				}
			});
			setProgerssDismiss();
			// When content is null no rows are built and flagsDomains stays null, which makes the
			// send check fail.
			if(resultRecordDomain.content!=null)
				saveLabelsData(resultRecordDomain.content.signs);
		}
	}
	/**
	 * Does nothing if the record has no postAction.
	 */
	private void saveIndicators() {
		if (resultRecordDomain.postAction != null) {
			// Hides the keyboard after 300 ms, whether or not validation passes.
			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ViewTool.onHideInputSoftKeyboard(FilloutIndicatorAvtivity.this);
				}
			}, 300);
			if(!checkIndicatorsSendAble()){
				DialogHelper.getDialogWithBtnDialog(ct, null, "请填写完成后再发送", null, false);
				return;
			}
			String valuesJson= GsonUtil.toJson(flagsDomains);
			// Builds a new map on each send, holding a single "values" entry.
			params = new HashMap<String, String>();
			params.put("values", valuesJson);
			showDialog(false);
			Http2Service.doNewHttp(QuestionJsonDomain.class, resultRecordDomain.postAction, params, this, 103);
		}
	}

	private void hideEmptyView() {
		ll_empty.setVisibility(View.GONE);
	}
	/**
	 * 显示空视图及提示文字
	 */
	private void showEmptyView(String info) {
		ll_empty.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(info))
			empty.setText(info);
	}

	public void saveLabelsData(ArrayList<PatientFlagsDomain> beans) {
		// Clears old rows so a repeat call does not duplicate them; if injection left the field
		// null, it looks the layout up by id.
		if (ll_indicator_list_layout != null) {
			ll_indicator_list_layout.removeAllViews();
		} else {
			ll_indicator_list_layout = (LinearLayout) findViewById(R.id.ll_indicator_list_layout);
		}
		if (beans != null) {
			// Keeps a reference to the caller's list, so typed values land in those same objects.
			flagsDomains = beans;
		} else {
			flagsDomains=new ArrayList<PatientFlagsDomain>();
		}
		if(flagsDomains.size()>0){
			hideEmptyView();
			// Drops any current focus before the new EditTexts are added.
			View localView = getCurrentFocus();
			if (localView != null) {
				localView.clearFocus();
			}
			for(int i=0;i<flagsDomains.size();i++){
				final PatientFlagsDomain domain=flagsDomains.get(i);
				LinearLayout labels= new LinearLayout(ct);
				final  LinearLayout indicator_item=(LinearLayout) inflater.inflate(R.layout.item_patient_indicator_item, null);
				///定义控件
				TextView tv_name=(TextView) indicator_item.findViewById(R.id.tv_name);
				TextView tv_unit=(TextView) indicator_item.findViewById(R.id.tv_unit);
				final  EditText et_data=(EditText) indicator_item.findViewById(R.id.et_data);
				final  ImageView iv_delete=(ImageView) indicator_item.findViewById(R.id.iv_delete);
				tv_name.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(domain.name)){
					tv_name.setText(domain.name);
					tv_name.setVisibility(View.VISIBLE);
				}
				tv_unit.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(domain.unit)){
					tv_unit.setText("("+domain.unit+")");
					tv_unit.setVisibility(View.VISIBLE);
				}
				// Every row gets Next except the last, which gets Done; with three flags, rows 0
				// and 1 get Next and row 2 gets Done.
				if(i+1!=flagsDomains.size()){
					et_data.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				}else{
					et_data.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
				// A stored value is shown, along with its delete icon; this runs before the
				// watcher is attached, so it does not fire it.
				et_data.setText("");
				iv_delete.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(domain.value)){
					et_data.setText(domain.value);
					iv_delete.setVisibility(View.VISIBLE);
				}
				indicator_item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!et_data.isFocused()){
							et_data.requestFocus();
						}
					}
				});
				// Clearing the text fires the watcher, which resets value to "" and hides the
				// icon.
				iv_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						et_data.setText("");
						et_data.requestFocus();
					}
				});
				et_data.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
			        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
			            // IME_ACTION_DONE is set only on the last row.
			            // Returning false keeps the keyboard's default handling.
			            if(actionId == EditorInfo.IME_ACTION_DONE) {  
			                saveIndicators();
			            }   
			            return false;  
			        }
			    }); 
				et_data.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Mirrors the field into domain.value on every change, with an empty field
						// stored as "".
						if (!TextUtils.isEmpty(s.toString())) {
							domain.value=s.toString();
							iv_delete.setVisibility(View.VISIBLE);
						}else{
							domain.value="";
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
		}else{
			// With no flags, the empty view is shown instead of rows.
			showEmptyView("无列表项");
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){  
	        // Only the first back press counts, ignoring key repeats; if values are incomplete it
	        // asks for confirmation and consumes the event.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
	        	if(!checkIndicatorsSendAble()){
	        		DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null, new View.OnClickListener() {
	        			@Override
	        			public void onClick(View v) {
	        				FilloutIndicatorAvtivity.this.finish();
	        			}
	        		});
	        		return true;
	        	}else{
	        		return super.onKeyDown(keyCode, event);  
	        	}
	        }else{
	        	return super.onKeyDown(keyCode, event);  
	        }
	}
	  /**
	   * 校验是否允许发送
	   */
	  private boolean checkIndicatorsSendAble(){
		  // Returns false when no list was ever built.
		  if(flagsDomains==null){
			  return false;
		  }
		  // Stops at the first empty value, so the result is true only if all values are filled;
		  // for values "120", "" and "80" it sets false at the second item and returns false.
		  for(PatientFlagsDomain domain:flagsDomains){
			  if(TextUtils.isEmpty(domain.value)){
				  sendAble=false;
				  break;
			  }else{
				  sendAble=true;
			  }
		  }
		  return sendAble;
	  }
	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}
}
