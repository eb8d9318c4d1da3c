/*
 * Lets the user edit their nickname inside one chat group. The current name and the group id
 * arrive as intent extras, and the current name is prefilled into an edit field capped at 10
 * characters. Saving sends the trimmed text through HttpServiceChat.nickName with request code
 * 100. handleHttpResult receives the reply; when apiStatus is 0, it returns the new name under
 * EXTRA_NAME with RESULT_OK. The back key and the title's back button both go through
 * checkFinishActvitiy, and a layout listener keeps keybord_visible current so the clear button
 * reopens the keyboard only when it is hidden.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.msg;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceChat;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

public class ChangeGroupNickNameActivity extends BaseFragmentActivity{
	
	@ViewInject(R.id.et_name)
	EditText et_name;

	@ViewInject(R.id.iv_del)
	ImageView iv_del;
	
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	
	@ViewInject(R.id.ll_change_name_root)
	LinearLayout ll_change_name_root;
	
	@ViewInject(R.id.tv_extra_info)
	TextView tv_extra_info;
	
	public static final String EXTRA_NAME="extra_name";
	public static final String EXTRA_CHATGROUPID="extra_chatGroupId";
	
	public static final int REQUEST_CODE_CHANGE_NAME=0x15;
	public static final int REQUEST_CODE_CHANGE_NAME_AND_ACTIVE_NICKNAME=0x16;
	HttpResultDomain resultDomain;
	String name="";
	String chatGroupId="";
	/**
	 * Set just before each request so handleHttpResult can return the name that was actually sent.
	 */
	String changeName="";

	/**
	 * Written only by the global layout listener in initUI and read by the clear button's delayed
	 * task.
	 */
	protected boolean keybord_visible;
	
	@Override
	protected boolean intentData() {
		this.name=this.getIntent().getStringExtra(EXTRA_NAME);
		this.chatGroupId=this.getIntent().getStringExtra(EXTRA_CHATGROUPID);
		return true;
	}
	
	
	private void initTitle() {
		MyViewTool.setTitileInfo(this, "修改昵称",
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 checkFinishActvitiy();
					}
				});
		// The 200 ms delay gives the window time to lay out before the soft keyboard is requested
		// for the field.
		baseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewTool.onShowSoftInput(et_name);
			}
		}, 200);
	}
	
	private void checkFinishActvitiy() {
		// Compares the untrimmed text, while the save button compares trimmed text, so an original
		// "Tom" with "Tom " in the field prompts here but simply closes on save.
		if(this.name.equals(et_name.getText().toString())){
			finish();
		}else{
			// The first listener closes without saving; the second repeats the save button's empty
			// check and submission.
			DialogHelper.getDialogWithBtnDialog(ct, null, "是否修改信息?", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String newName=et_name.getText().toString().trim();
					if(TextUtils.isEmpty(newName)){
						showTost("不能为空");
					}else{
						changeName=newName;
						showDialog();
						HttpServiceChat.nickName(changeName, chatGroupId, ChangeGroupNickNameActivity.this, 100);
					}
				}
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// Only the first back press is intercepted; repeated key events and all other keys fall
		// through to the default handling.
		if(keyCode== KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0){
			checkFinishActvitiy();
			flag=true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_profile_change_name);
		
	}


	@Override
	protected void initUI() {
		initTitle();
		
		tv_right.setText("保存");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String et_changedName=et_name.getText().toString().trim();
				if(TextUtils.isEmpty(et_changedName)){
					showTost("不能为空");
				}else{
					if(et_changedName.equals(name)){
						finish();
					}else{
						changeName=et_changedName;
						showDialog();
						HttpServiceChat.nickName(changeName, chatGroupId, ChangeGroupNickNameActivity.this, 100);
					}
				}
			}
		});
		
		
		ll_change_name_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				// a large height difference means the soft keyboard is shown
				int heightDiff =ll_change_name_root.getRootView().getHeight()- ll_change_name_root.getHeight();
				if (heightDiff > 30) {
					if (!keybord_visible) {
						keybord_visible = true;
					}
				} else {
					keybord_visible = false;
				}
			}});
		if(!TextUtils.isEmpty(this.name)){
			et_name.setText(this.name);
			int lenth=et_name.getText().toString().length();
			// Puts the cursor after the prefilled name so typing appends to it.
			et_name.setSelection(lenth);
			iv_del.setVisibility(View.VISIBLE);
		}else{
			iv_del.setVisibility(View.GONE);
		}
		
		et_name.setHint("请输入昵称");
		
		// Replaces any existing input filters with a single 10-character cap, matching the hint
		// text below.
		et_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		
		tv_extra_info.setText("在这里设置您在群里使用的群昵称,不超过10个字");
		et_name.addTextChangedListener(new TextWatcher() {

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
				if(s.toString().length()>0){
					// Keeps the clear icon visible whenever the field holds text and hides it when
					// the field is emptied.
					if(iv_del.getVisibility()==View.GONE){
						iv_del.setVisibility(View.VISIBLE);
					}
				}else{
					iv_del.setVisibility(View.GONE);
				}
			}
		});
		
		iv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_name.setText("");
				// The delay lets the layout listener update keybord_visible before it is checked,
				// so an open keyboard is not requested again.
				baseHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!keybord_visible){
							ViewTool.onShowSoftInput(et_name);
						}
					}
				}, 200);
			}
		});
		
	}


	@Override
	protected void loadInitData() {

	}

	@Override
	protected void setUI() {
	}

	
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Dismisses the progress dialog shown before every request, whether the request succeeded
		// or failed.
		DismissDialog();
		if (errCode == 0) {
			switch (what) {
			// 100 is the what value passed with both nickName calls.
			case 100:
				resultDomain = (HttpResultDomain) data;
				if (resultDomain.apiStatus== 0) {
					Intent in=new Intent();
					in.putExtra(EXTRA_NAME, changeName);
					setResult(RESULT_OK, in);
					finish();
				} else {
					showTostError(resultDomain.info);
				}
				break;
			default:
			}
		} else {
			// A non-zero errCode means the request itself failed, so apiStatus is never examined.
			MyViewTool.checkCentreError(ct, errCode, data);
		}

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}

}
