/*
 * Shows a placeholder screen whose content area closes the activity when tapped. It sends no
 * requests and binds no data. When an HTTP reply arrives, it dismisses the progress and dialog,
 * and for a non-zero error code it reports the error, also clearing the load progress for request
 * code 100.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.tabhost;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;

/**
 * 征集中的页面
 *
 */
public class ComingsoonActivity extends BaseFragmentActivity{

	@ViewInject(R.id.ll_content)
	View ll_content;
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initTitle() {
	}

	@Override
	protected boolean intentData() {
		return true;
	}

	@Override
	protected void initUI() {
		// The whole content area acts as a close button, since the screen has nothing else to
		// interact with.
		ll_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ComingsoonActivity.this.finish();
			}
		});
	}


	
	
	@Override
	protected void loadInitData() {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main_coming_soon);
	}
	
	@Override
	protected void setUI() {
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		setProgerssDismiss();
		DismissDialog();
		if(errCode!=0){//判断是否下载失败
			if(what == 100){
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct,errCode,data);
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}



}
