/*
 * Shows a full-screen guide as a sequence of images that advances on each tap and finishes when
 * the sequence runs out. The intent picks one of two sequences: the message guide of four images
 * or the search guide of three. Both share the now_current step counter. Before anything is shown,
 * intentData writes a per-user preference keyed by the guide type and the account's userId, so the
 * guide state is stored at launch rather than on completion.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.tabhost;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

public class LeadActivity extends BaseFragmentActivity {

	@ViewInject(R.id.rl_msg_root) 
	View rl_msg_root;
	@ViewInject(R.id.iv_yindao_01) 
	ImageView iv_yindao_01;
	@ViewInject(R.id.iv_yindao_02) 
	ImageView iv_yindao_02;
	@ViewInject(R.id.iv_yindao_03) 
	ImageView iv_yindao_03;
	@ViewInject(R.id.iv_yindao_04) 
	ImageView iv_yindao_04;
	public boolean IS_FLAG_MSG = true;
	
	@ViewInject(R.id.rl_search_root) 
	View rl_search_root;
	@ViewInject(R.id.iv_search_01) 
	ImageView iv_search_01;
	@ViewInject(R.id.iv_search_02) 
	ImageView iv_search_02;
	@ViewInject(R.id.iv_search_03) 
	ImageView iv_search_03;
	public int NO_DOCTOR_FLAG =0;
	private int now_current=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this call
		// comes ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean intentData() {
		Intent in=getIntent();
		// NO_DOCTOR_FLAG changes the message sequence: 1 ends it after two images, and 16 starts
		// it at the third.
		NO_DOCTOR_FLAG = in.getIntExtra(CommUtil.EXTRA_ACCOUNT, 0);
		IS_FLAG_MSG = in.getBooleanExtra("extra_html", true);
		// Message mode stores 1 or 17 under the message key, depending on the flag. Search mode
		// stores false under the search key.
		if(IS_FLAG_MSG){
			if(NO_DOCTOR_FLAG == 1){
				SharedPreferencesTool.setEditor(ct, PathUtil.SP_LEAD_MSG+MyViewTool.getAccount().userId, 1);
			}else{
				SharedPreferencesTool.setEditor(ct, PathUtil.SP_LEAD_MSG+MyViewTool.getAccount().userId, 17);
			}
		}else{
			SharedPreferencesTool.setEditor(ct, PathUtil.SP_LEAD_SEARCH+MyViewTool.getAccount().userId, Boolean.valueOf(false));
		}
		return true;
	}

	@Override
	protected void initUI() {
		if(IS_FLAG_MSG){
			setMsgImage(now_current);
		}else{
			setSearchImage(now_current);
		}
		rl_msg_root.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trace with flag 1: step 0 shows image 01, a tap moves to 1 and shows image 02,
				// and the next tap moves to 2 and finishes. With any other flag, setMsgImage
				// finishes once the step passes 3.
				now_current++;
				if(NO_DOCTOR_FLAG == 1&&now_current ==2){
					finish();
				}else{
					setMsgImage(now_current);
				}
			}
		});
		
		// With flag 16 the step jumps to 2, so the first tap shows image 04 and the second
		// finishes. This runs after the earlier setMsgImage call and replaces the image it showed.
		if(NO_DOCTOR_FLAG ==16){
			//没有获取到主管医生
			now_current=2;
			setMsgImage(now_current);
		}
		rl_search_root.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				now_current++;
				setSearchImage(now_current);
			}
		});
	}

	protected void setMsgImage(int current) {
		// All four images are hidden first so that only the one for the current step is visible.
		// Any step outside 0 to 3 finishes the activity.
		rl_msg_root.setVisibility(View.VISIBLE);
		//view位置
		iv_yindao_01.setVisibility(View.GONE);
		iv_yindao_02.setVisibility(View.GONE);
		iv_yindao_03.setVisibility(View.GONE);
		iv_yindao_04.setVisibility(View.GONE);
		if(current==0){
			iv_yindao_01.setVisibility(View.VISIBLE);
		}else if(current ==1){
			iv_yindao_02.setVisibility(View.VISIBLE);
		}else if(current ==2){
			iv_yindao_03.setVisibility(View.VISIBLE);
		}else if(current ==3){
			iv_yindao_04.setVisibility(View.VISIBLE);
		}else {
			finish();
		}
	}
	
	protected void setSearchImage(int current) {
		rl_search_root.setVisibility(View.VISIBLE);
		//view位置
		iv_search_01.setVisibility(View.GONE);
		iv_search_02.setVisibility(View.GONE);
		iv_search_03.setVisibility(View.GONE);
		if(current==0){
			iv_search_01.setVisibility(View.VISIBLE);
		}else if(current ==1){
			iv_search_02.setVisibility(View.VISIBLE);
		}else if(current ==2){
			iv_search_03.setVisibility(View.VISIBLE);
		}else {
			finish();
		}
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

	}

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main_lead);
	}

	@Override
	protected void setUI() {
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}
}
