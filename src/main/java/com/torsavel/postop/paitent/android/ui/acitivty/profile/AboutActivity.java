/*
 * Shows the About screen: the current version plus handlers for contact, the privacy policy, the
 * registration agreement and the update check. Three taps on the top image within 500 ms open a
 * hidden options menu. That menu offers server selection, a reset of the first-start guide and a
 * test-mode toggle. The hardware menu key is swallowed, so the three taps are the only way to open
 * it here. The reset and toggle actions relaunch the app through its launch intent after
 * finishing.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quateza.httplib.http.HttpPath;
import cn.quateza.patient.commonlib.common.QiyuSupprotHelper;
import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.domain.ActionDomain;
import cn.quateza.patient.resource.domain.TelphoneDomain;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiyukf.unicorn.api.Unicorn;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.comm.tool.DeviceInfoTool;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.comm.uitl.RelUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.ServerListActivity;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

/**
 * 关于我们
 * 
 * @Description:AboutActivity
 */
public class AboutActivity extends BaseFragmentActivity {
	
	@ViewInject(R.id.im_parent_center)
	ImageView im_parent_center;
	@ViewInject(R.id.ll_call_me)
	View ll_call_me;
	@ViewInject(R.id.ll_private_rule)
	View ll_private_rule;
	@ViewInject(R.id.ll_regist_rule)
	View ll_regist_rule;
	@ViewInject(R.id.ll_update)
	View ll_update;
	@ViewInject(R.id.tv_item_text)
	TextView tv_item_text;
	@Override
	protected boolean intentData() {
		return true;
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "关于我们", null);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_setting_about);
	}

	/**
	 * Item ids 1, 3 and 4 are the ones matched in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, "服务器选择");
		menu.add(0, 3, 0, "重置引导");
		menu.add(0, 4, 0, "测试开关");
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the menu key keeps the hidden menu from opening without the three-tap gesture.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Passes the current host to ServerListActivity under its HTTP_BASEUrl_IPHOST key.
		case 1: 
			Intent intent=new Intent(ct, ServerListActivity.class);
			String path= HttpPath.getHttpPath().host;
			intent.putExtra(ServerListActivity.HTTP_BASEUrl_IPHOST, path);
			startActivity(intent);
			break;
		case 3:
			// Clears all preferences and the stored account first, then sets the guide flag, so
			// the flag survives the wipe; all activities are then finished and the app relaunched.
			SharedPreferencesTool.clearEditor(ct);
			commDBDAO.delAccount();

            SharedPreferencesTool.setEditor(ct,PathUtil.SP_GUIDE_FIRST_START,true);
			GoGoActivityManager.getActivityManager().finishAllActivity();

			Intent intent1 = BaseApplication.getAppContext().getPackageManager()
					.getLaunchIntentForPackage(getPackageName());
			startActivity(intent1);
			finish();
			break;
		case 4:
			// Reads the test flag, defaulting to false, stores its negation and relaunches the
			// app.
			Boolean is_test = (Boolean) SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_IS_TEST, false);
			SharedPreferencesTool.setEditor(ct, PathUtil.SP_IS_TEST,!is_test);

			Intent intent2 = BaseApplication.getAppContext().getPackageManager()
					.getLaunchIntentForPackage(getPackageName());
			startActivity(intent2);
			finish();

			break;

		default:
			break;
		} 
		return true;
	}
	@Override
	protected void initUI() {
		initTitle();
		ll_private_rule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both rule links open the same HTML5 page, built from the current host, and
				// differ only in the title passed.
				ActionDomain tempActionDomain = new ActionDomain(RelUtil.API_HTML5_AD, ""+HttpPath.getHttpPath().host+"/m/patientRegister.html", "隐私政策");
				RelUtil.goActivityByAction(AboutActivity.this,tempActionDomain);
			}
		});
		ll_regist_rule.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActionDomain tempActionDomain = new ActionDomain(RelUtil.API_HTML5_AD, ""+HttpPath.getHttpPath().host+"/m/patientRegister.html", "注册协议");
				RelUtil.goActivityByAction(AboutActivity.this,tempActionDomain);
			}
		});
		im_parent_center.setOnClickListener(new View.OnClickListener() {
			// 三次快速点击打开隐藏菜单
			private long[] mHints = new long[3];
			@Override
			public void onClick(View v) {
				 // Shifts out the oldest stamp and appends the new one; taps at 1000, 1200 and
				 // 1400 ms give 1400 - 1000 = 400 ≤ 500, which opens the menu.
				 System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
			        mHints[mHints.length - 1] = SystemClock.uptimeMillis();
	            if (SystemClock.uptimeMillis() - mHints[0] <= 500) {
	            	openOptionsMenu();
	           }
			}
		});
		ll_call_me.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The dialog shows the number, hours and label; its first listener opens the
				// support chat only when Unicorn reports the service as available, and its second
				// dials the mobile number if one is set.
				TelphoneDomain telphoneDomain = new TelphoneDomain("4000000000","400-000-0000", "9:00-20:00","联系示例客服");
				if(telphoneDomain!=null)
					DialogHelper.getOrderCustomerServiceDialog(telphoneDomain,AboutActivity.this, "", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(Unicorn.isServiceAvailable()){
								QiyuSupprotHelper.goSupportChat(AboutActivity.this);
					  }
						}
					}, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(telphoneDomain.mobile)) {
								IntentTool.callDialPhone(ct, telphoneDomain.mobile);
							}
						}
					}, null);
			}
		});
		 // Shows the installed version name returned by DeviceInfoTool.
		 tv_item_text.setText("当前版本:"+DeviceInfoTool.getVersionName(ct));
		 ll_update.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(View v) {
						// When updateApk returns false, the user is told the app is already up to
						// date.
						if(!MyViewTool.updateApk(AboutActivity.this)){
							showTost("已是最新版本");
						}
					}
				});

	}
	@Override
	protected void setUI() {
		
	}
	@Override
	protected void loadInitData() {
		
	}
	/**
	 * Makes no requests itself; it closes any dialog and passes non-zero error codes to the shared
	 * error handler.
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		DismissDialog();
		if (errCode != 0) {
		    MyViewTool.checkCentreError(ct, errCode, data);
		}
	}
	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}
}
