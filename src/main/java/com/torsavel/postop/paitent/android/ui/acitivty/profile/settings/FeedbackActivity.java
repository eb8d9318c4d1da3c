/*
 * Feedback screen. The title bar gets a submit button, and the keyboard opens on the text field. A
 * tap on submit sends the trimmed text with HttpServiceCo.feedback under request id 100. The reply
 * comes back to handleHttpResult, which closes the progress dialogs, shows the server's info, and
 * closes the screen when apiStatus is 0.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.ActionDomain;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceCo;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

public class FeedbackActivity extends BaseFragmentActivity {

	@ViewInject(R.id.et_feedback) EditText et_feedback;
	@ViewInject(R.id.tv_right) TextView tv_right;
	/**
	 * Trimmed text, read when submit is tapped and then sent by feedback.
	 */
	private String content;
	public static final int HANDLER_HTTP_RESULT=10;
	ActionDomain actionDomain;
	HttpResultDomain resultDomain;
	
	@Override
	protected boolean intentData() {
		return true;
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "意见反馈", null);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
		// Posted to baseHandler with a 200 ms delay, so the keyboard request runs only after
		// initialization has returned.
		baseHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ViewTool.onShowSoftInput(et_feedback);
			}
		}, 200);
	}

	@Override
	protected void initUI() {
		initTitle();
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				content = et_feedback.getText().toString().trim();
				// Whitespace-only input trims to empty, so it only shows a prompt and sends
				// nothing.
				if (TextUtils.isEmpty(content)) {
					showTost("请输入反馈内容");
				}else {
					showDialog("正在提交...");
					feedback();
				}
			}
		});
	}

	protected void feedback() {
		showDialog();
		// Request id 100 here is the only case that handleHttpResult acts on.
		HttpServiceCo.feedback(content, this, 100);
	}

	@Override
	protected void loadInitData() {
		
	}
	
	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_feedback);
	}

	@Override
	protected void setUI() {
	}

	
	@Override
	public void handleHttpResult(int errcode, int id, Object domain) {
		this.DismissDialog();
		this.setProgerssDismiss();
		if(errcode==0){
			switch (id) {
			case 100:
				this.resultDomain = (HttpResultDomain)domain;
				// The info toast is shown in both outcomes; on success it comes right after
				// finish.
				if (resultDomain.apiStatus==0) {
					finish();
				}
				this.showTost(resultDomain.info);
				
				break;
			default:
				break;
			}
		}else{
			// A non-zero errcode goes to the shared error handler with the stored context.
			MyViewTool.checkCentreError(this.ct, errcode, domain);
		}
		
	
	}
	
	
}
