/*
 * Runs the daily check-in screen from a LoginInfoDomain passed in the intent, so intentData must
 * succeed before initUI reads that domain. Pressing btn_get calls loadInitData, which sends the
 * check-in request with code 103. handleHttpResult routes that reply into afterSign, whose dialog
 * button takes a screenshot, fills shareDomain and opens a ShareDialog that reports back to
 * shareHandler. A successful share then sends a second request with HANDLER_SHARE_SUCCESS, and
 * that reply returns to handleHttpResult, which adds the earned points to the stored total.
 * shareDomain and userDomain are the state these steps share.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.HttpPath;
import com.torsavel.postop.paitent.android.business.html.HttpServiceBase;
import com.torsavel.postop.paitent.android.business.share.ShareDialog;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.domain.home.LoginInfoDomain;
import com.torsavel.postop.paitent.android.domain.http.service.base.HttpResultStringDomain;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultCheckInDomain;
import cn.quateza.patient.resource.domain.ShareDomain;
import cn.quateza.patient.resource.domain.UserDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyDxwActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.photo.BitmapUtil;
import cn.quateza.patient.resource.domain.ActionDomain;

import java.io.IOException;

public class SignEverydayActivity extends BaseFragmentActivity {

	/**
	 * Key for the LoginInfoDomain the caller must supply; without it intentData finishes the
	 * activity before any view is filled.
	 */
	public static final String EXTRA_LOGIN_INFO_DOMAIN = "extra_login_info_domain";
	@ViewInject(R.id.tv_dxw_num)
	TextView tv_dxw_num;
	@ViewInject(R.id.tv_message)
	TextView tv_message;
	
	@ViewInject(R.id.cb_round_one)
	CheckBox cb_round_one;
	@ViewInject(R.id.cb_round_two)
	CheckBox cb_round_two;
	@ViewInject(R.id.cb_round_three)
	CheckBox cb_round_three;
	@ViewInject(R.id.cb_round_four)
	CheckBox cb_round_four;
	@ViewInject(R.id.cb_round_five)
	CheckBox cb_round_five;
	@ViewInject(R.id.btn_get)
	Button btn_get;
	@ViewInject(R.id.btn_dxw)
	Button btn_dxw;
	
	@ViewInject(R.id.tv_day_one)
	TextView tv_day_one;
	@ViewInject(R.id.tv_day_two)
	TextView tv_day_two;
	@ViewInject(R.id.tv_day_three)
	TextView tv_day_three;
	@ViewInject(R.id.tv_day_four)
	TextView tv_day_four;
	@ViewInject(R.id.tv_day_five)
	TextView tv_day_five;
	
	/**
	 * Set by intentData and read by initUI for the notice, count and streak, and by afterSign to
	 * advance the streak.
	 */
	LoginInfoDomain domain;
	/**
	 * Taken from MyViewTool.getUser in initUI; its reassureCount is the base that a share reward
	 * is added to.
	 */
	private UserDomain userDomain;
	
	/**
	 * Stays null until the share button in the check-in dialog fills it; shareHandler case 1 sends
	 * it, so that click must come first.
	 */
	private ShareDomain shareDomain = null;
	/**
	 * Passed to HttpServiceBase.share as the request code, and matched by its case in
	 * handleHttpResult.
	 */
	protected static final int HANDLER_SHARE_SUCCESS = 11;

	@Override
	public void handleHttpResult(int error, int what, Object obj) {
		// A nonzero error skips both cases and goes to checkCentreError; the progress and dialog
		// are dismissed on every path.
		if (error == 0) {
			switch (what) {
				case 103://签到
					HttpResultCheckInDomain resultDomain = (HttpResultCheckInDomain) obj;
					// On success, any open MyDxwActivity is flagged to refresh, and btn_get is
					// disabled so the check-in cannot be sent again from this screen.
					if (resultDomain.apiStatus==0 && resultDomain.data!=null) {//获取到了数据
						afterSign(resultDomain);
						
						MyDxwActivity activity = GoGoActivityManager.getActivityManager().getActivity(MyDxwActivity.class);
			    		if(activity!=null)
			    			activity.needRefresh=true;
						
			    		btn_get.setEnabled(false);
			    		btn_get.setText("签到成功");
					} else {//没有获取到数据
						showTost(resultDomain.info);
					}
					
					break;
				case HANDLER_SHARE_SUCCESS://完成分享
					HttpResultStringDomain resultShareDomain = (HttpResultStringDomain)obj;
					if (resultShareDomain == null || resultShareDomain.data == null) {
						showTost("服务器打瞌睡了");
						break;
					}
					
					if(resultShareDomain.apiStatus==0){
						// The result string is the number of points earned; a positive value is
						// added to userDomain.reassureCount and stored, e.g. "0.5" with a count of
						// 3 stores 3.5.
						String add_count =resultShareDomain.data.result;
						if(!TextUtils.isEmpty(add_count)){
							try {
								double point=Double.parseDouble(add_count);
								if (point>0) {
									point = point + userDomain.reassureCount;
									commDBDAO.setUserPoint(point);
									MyDxwActivity activity = GoGoActivityManager.getActivityManager().getActivity(MyDxwActivity.class);
						    		if(activity!=null)
						    			activity.needRefresh=true;
								}
								
							} catch (NumberFormatException e) {
								// Resetting to "0" keeps the parse in the dialog call below from
								// throwing on the same bad text.
								e.printStackTrace();
								add_count = "0";
							}
						}else{
							add_count = "0";
						}
						// The dialog shows add_count, which is "0" after an empty or unparsable
						// result, even though nothing was stored.
						final Dialog shareDialog=DialogHelper.showToastShareSuccess(ct, "分享成功", MyViewTool.setDxwTextView(Double.parseDouble(add_count)));
						// The success dialog closes itself after 2000 ms.
						baseHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								shareDialog.dismiss();
							}
						}, 2000);
					}
					break;
			}
		}else{
			MyViewTool.checkCentreError(ct, error, obj);
		}
		setProgerssDismiss();
		DismissDialog();
	}

	
	private void afterSign(HttpResultCheckInDomain resultDomain) {
		// Captured as a string for the share link's query, since the listener runs later.
		final String reassureCount = resultDomain.data.reassureCount + "";
		DialogHelper.getDialogForEveryDaySign(ct, null, 
				MyViewTool.setDxwTextView(resultDomain.data.reassureCount), 
				MyViewTool.setDxwTextView(resultDomain.data.tomorrowReassureCount), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				//截屏
				Bitmap myShot = BitmapUtil.myShot(SignEverydayActivity.this);
				String fileName = System.currentTimeMillis() + ".jpg";
				try {
					BitmapUtil.saveToSD(myShot, PathUtil.PHOTOCACHEPIC, fileName);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// The shared domain object's title, description, link and picture are overwritten
				// here before it is handed to ShareDialog.
				shareDomain = MyViewTool.getShareDomain();
				
				shareDomain.title = "快来领取定心丸吧！可以在优惠劵商城中使用哟！";
				shareDomain.desc = "每日登录术康即可获得定心丸哦，兑换福利礼品，享超值价格！";
				shareDomain.url = "http://api.vendor.example/m/patient/reassureCheckIn.do?reassureNumber="+reassureCount;
				shareDomain.picUrl = "http://image.vendor.example/config/dingxinwan.png";
				new ShareDialog(shareDomain, ct, null, shareHandler);
			}
		},false);
		// Only a first check-in updates the stored total and moves the streak display one day past
		// domain.continueDays, e.g. 2 becomes 3 checked circles.
		if(resultDomain.data.isFirstCheckIn){
			commDBDAO.setUserPoint(resultDomain.data.reassureTotalCount);
			tv_dxw_num.setText(MyViewTool.setDxwTextView(resultDomain.data.reassureTotalCount));
			setContinuitySignInfo(domain.continueDays+1);
		}
	}


	/**
	 * Receives the share outcome: -1 cancelled, 0 failed, 1 shared. On 1 the share is reported to
	 * the server, and the reply comes back through handleHttpResult case HANDLER_SHARE_SUCCESS. Any other code only
	 * closes the dialog.
	 */
	Handler shareHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -1:
					showTost("分享取消");
					break;
				case 0:
					showTost("分享失败");
					break;
				case 1:
					try {
						// The share type is sent as a string, and the reply carries
						// HANDLER_SHARE_SUCCESS back into handleHttpResult; any exception's
						// message is shown as a toast.
						HttpServiceBase.share("" + ShareDialog.DailyCheckInType, shareDomain, SignEverydayActivity.this,
							HANDLER_SHARE_SUCCESS);
					} catch (Exception e) {
						showTost(e.getMessage());
					}
					break;
				default:
					DismissDialog();
					break;
			}
		};
	};
	
	@Override
	protected boolean intentData() {
		domain = (LoginInfoDomain) getIntent().getSerializableExtra(EXTRA_LOGIN_INFO_DOMAIN);
		if (domain==null) {
			finish();
			return false;
		}else {
			return true;
		}
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_sign_everyday);
		
	}

	@Override
	protected void initUI() {
		initTitle();
		userDomain = MyViewTool.getUser();
		tv_message.setText(domain.dodoNotice);
		tv_dxw_num.setText(MyViewTool.setDxwTextView(domain.dodoNum));
		setContinuitySignInfo(domain.continueDays);
		btn_get.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadInitData();
			}
		});
		btn_dxw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v){
				ActionDomain tempActionDomain = new ActionDomain(RelUtil.API_HTML5_AD, HttpPath.baseUrl+"/m/patient/reassureRule.jsp", "定心丸规则");
				RelUtil.goActivityByAction(SignEverydayActivity.this, tempActionDomain);
			}
		});
	}
	
	private void initTitle() {
		MyViewTool.setTitileInfo(this, "每日签到", null);
	}
	/**
	 * Checks the first sign_num circles, up to five, e.g. 3 checks one to three. The boxes must be
	 * set before setSignNum, which reads isChecked; passing sign_num for the fifth circle when it
	 * is over 5 lets its label read "5天+".
	 */
	private void setContinuitySignInfo(int sign_num) {
		cb_round_one.setChecked(sign_num>=1?true:false);
		cb_round_two.setChecked(sign_num>=2?true:false);
		cb_round_three.setChecked(sign_num>=3?true:false);
		cb_round_four.setChecked(sign_num>=4?true:false);
		cb_round_five.setChecked(sign_num>=5?true:false);

		setSignNum(cb_round_one, tv_day_one, "+0.1", 1);
		setSignNum(cb_round_two, tv_day_two, "+0.1", 2);
		setSignNum(cb_round_three, tv_day_three, "+0.2", 3);
		setSignNum(cb_round_four, tv_day_four, "+0.2", 4);
		if (sign_num>5) {
			setSignNum(cb_round_five, tv_day_five, "+0.3", sign_num);
		}else{
			setSignNum(cb_round_five, tv_day_five, "+0.3", 5);
		}
	}
	
	/**
	 * A checked circle shows its reward text, and its label reads "连续1天" for day 1, "5天+" above
	 * five, or "N天" otherwise. An unchecked circle is blanked, its day is capped at 5, and the
	 * label is disabled.
	 */
	private void setSignNum(CheckBox cb,TextView tv,String text,int num) {
		
		if (cb.isChecked()) {
			cb.setText(text+"");
			if (num==1) tv.setText("连续"+num+"天");
			else if (num>5)tv.setText("5天+");
			else tv.setText(num+"天");
		}else {
			cb.setText("");
			num = num>5?5:num;
			tv.setText(num+"天");
		}
		tv.setEnabled(cb.isChecked());
	}
	@Override
	protected void setUI() {
		
	}
	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}
	@Override
	protected void loadInitData() {
		// Code 103 is the case that handleHttpResult handles for this reply.
		showDialog(false);
		HttpServiceBase.checkin(this, 103);
	}

}
