/*
 * Recommend-friends screen with reward text and a share button. After a successful share, it
 * records the share through HttpServiceBase with the HANDLER_SHARE_SUCCESS tag. handleHttpResult
 * then reads the awarded amount, updates the second line when the amount is positive, and shows a
 * success dialog that closes after two seconds.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.quateza.patient.commonlib.common.share.ShareHelper;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import cn.quateza.patient.resource.share.OnShareResultListener;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.domain.http.service.base.HttpResultStringDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;

public class ReommendFriendsActivity extends BaseFragmentActivity{
	

	/**
	 * The what value sent with the share request, so handleHttpResult can match the reply.
	 */
	private static final int HANDLER_SHARE_SUCCESS = 0;
	@ViewInject(R.id.tv_name1)private TextView  tv_name1;
	@ViewInject(R.id.tv_name2)private TextView  tv_name2;
	@ViewInject(R.id.btn_share)private Button btn_share;
	
	private UserDomain userDomain;
	/**
	 * 分享
	 * @param v
	 */
	@OnClick(R.id.btn_share)
	public void btn_testClick(View v){
		
		ShareHelper.showShareDialog(ReommendFriendsActivity.this,MyViewTool.getShareDomain(),
				4, new OnShareResultListener() {

					@Override
					public void onStart(int type) {
						// The progress dialog shown when sharing starts is dismissed in onResult,
						// whether the share succeeds or fails.
						showDialog();
					}

					@Override
					public void onResult(ShareDomain data, boolean result) {
						DismissDialog();
						if(result){
							// 上传分享记录并获取定心丸数量
							HttpServiceBase.share("8", MyViewTool.getShareDomain(), ReommendFriendsActivity.this, HANDLER_SHARE_SUCCESS);
						}

					}
				}, true);
	}

	@Override
	protected boolean intentData() {
		// Returning true lets the base activity continue setup.
		userDomain = MyViewTool.getUser();
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_recommend);
	}
	
	@Override
	protected void initUI() {
		initTitle();
		initText();
	}
	private void initTitle() {
		MyViewTool.setTitileInfo(this,"推荐给朋友",null);
	}
	@Override
	protected void setUI() {
		
	}

	@Override
	protected void loadInitData() {
		
	}
	/**
	 * 接收刷新
	 */
	@Override
	public void refresh() {
		super.refresh();
	}
	
	  @Override  
	    public void handleHttpResult(int errCode, int what, Object data) {  
	        // errCode 0 means the request succeeded. apiStatus below is then the server's own
	        // status.
	        if (errCode == 0) {  
	            switch(what){  
	            case HANDLER_SHARE_SUCCESS:
	            	DismissDialog();
	            	HttpResultStringDomain resultShareDomain = (HttpResultStringDomain) data;
	    				if(resultShareDomain.apiStatus == 0){
	    					// The awarded amount arrives as text. An empty or unparsable value
	    					// leaves point at 0. For example, "5" parses to 5.0 and updates
	    					// tv_name2, while "abc" leaves 0 and skips that update.
	    					String add_count = resultShareDomain.data.result;
	    					double point = 0d;
	    					if(!TextUtils.isEmpty(add_count)){
	    						try {
									point = Double.parseDouble(add_count);
									if(point > 0d){
										setTextName2(point);
									}
	    						} catch (NumberFormatException e) {
									e.printStackTrace();
								}
	    					}
	    					// The dialog is shown even when point is 0, so a share with no reward
	    					// still reports success.
	    					final Dialog shareDialog = DialogHelper.showToastShareSuccess(ct, "分享成功", 
	    							MyViewTool.removeZeroAfterDecimalPoint(point));
	    					// The success dialog dismisses itself after 2000 ms through baseHandler.
	    					baseHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									shareDialog.dismiss();
								}
							}, 2000);
	    				}else{
	    					// A non-zero apiStatus shows the server's info message instead of the
	    					// dialog.
	    					showTost(resultShareDomain.info);
	    				}
	    			break;
	            }  
	        }else {
	            // For the what value 100, the loading indicator is also turned off before the
	            // shared error handling runs.
	            if(what == 100){
	                setLoadProgerss(false);
	            }
	            MyViewTool.checkCentreError(ct,errCode,data);
	        }  
	    }  
	  
	   public void initText(){
		   
		   String strCName1 = "你和好友将同时获得<font color='#ff690e'>50定心丸</font>";
		   tv_name1.setText(Html.fromHtml(strCName1));
		 
	   
		if(this.userDomain != null){
		}
	   }
	   private void setTextName2(double number){
		   // The amount is formatted with MyViewTool.removeZeroAfterDecimalPoint before it goes
		   // into the HTML-coloured span.
		   String newMessageInfo2 = "已获<font color='#ff690e'>"+MyViewTool.removeZeroAfterDecimalPoint(number)+"</font>定心丸";
			tv_name2.setText(Html.fromHtml(newMessageInfo2));
	   }


	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}  
}
