/*
 * Collects the inputs for requesting a self-help recovery plan and submits them. Sex starts from
 * the stored user and can be changed with a picker. The surgery date comes from a three-column
 * date picker that refuses future dates. Diagnosis and treatment are picked in
 * GetRecoverySearchActivity, opened for a result with page types 1 and 3. The title's 完成 button
 * calls loadInitData, which needs a diagnosis and sends the form as request 103. On an accepted
 * reply the screen flags the profile and plan screens for refresh, returns RESULT_OK and closes.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.quateza.patient.resource.domain.UserDomain;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.business.html.HttpServiceFup;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.tool.TimerTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.home.SearchDiagnoseAndOperationDomain;
import com.torsavel.postop.paitent.android.domain.recovery.HttpResultRecommandRecoveryCoruseDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.profile.MyRecoveryPlayActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.dialog.OnSelectCompletedSingleLineListener;
import com.torsavel.postop.paitent.android.ui.dialog.OnSelectCompletedThirdListener;
import com.torsavel.postop.paitent.android.ui.dialog.ShipTimeSingleLineDialog;
import com.torsavel.postop.paitent.android.ui.dialog.ShipTimeThirdDialog;
import com.torsavel.postop.sdk.android.tool.IntentTool;

public class GetRecoveryPlanActivity extends BaseFragmentActivity {

	/**
	 * Last reply to the plan request; set in handleHttpResult.
	 */
	HttpResultRecommandRecoveryCoruseDomain recoveryCoruseDomain;

	/**
	 * Set only from the diagnosis search result; loadInitData refuses to send while it is null.
	 */
	SearchDiagnoseAndOperationDomain diagnoseDomain;

	private SearchDiagnoseAndOperationDomain operationDomain;

	@ViewInject(R.id.ll_sex)
	View ll_sex;
	@ViewInject(R.id.ll_date)
	View ll_date;
	
	@ViewInject(R.id.ll_diagnose)
	View ll_diagnose;
	
	@ViewInject(R.id.ll_treatment)
	View ll_treatment;

	@ViewInject(R.id.tv_sex)
	TextView tv_sex;
	@ViewInject(R.id.tv_date)
	TextView tv_date;
	
	@ViewInject(R.id.tv_diagnose)
	TextView tv_diagnose;
	
	@ViewInject(R.id.tv_treatment)
	TextView tv_treatment;
	@ViewInject(R.id.tv_right)
	TextView  tv_right;
	
	/**
	 * Request codes that onActivityResult uses to tell the diagnosis pick from the treatment pick.
	 */
	public static final int REQUEST_SELECT_DIAGNOSE=11;
	public static final int REQUEST_SELECT_OPERATION=12;
	public static final String EXTRA_PLAN_DOMAIN="extra_plan_domain";
	
	/**
	 * Stored user, read in initUI; its sex seeds both the label and the sex picker's starting
	 * choice.
	 */
	private UserDomain userDomain;

	@Override
	protected void initUI() {
		initTitle();
		initListener();
		
		userDomain=MyViewTool.getUser();
		// The label starts from the stored user's sex. The sex picker below changes this label,
		// and the label is what gets sent.
		tv_sex.setText(MyViewTool.getSex(userDomain.sex));
	}

	private void initTitle() {
		// Passes no back listener to the title; the right-hand title text below acts as the submit
		// control.
		MyViewTool.setTitileInfo(this, "获取自助康复计划", null);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("完成");
		tv_right.setTextColor(getResources().getColor(R.color.color_main_red));
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadInitData();
			}
		});
	}

	@Override
	protected void loadInitData() {
		// The date and sex are read from their labels, so whatever the pickers last wrote there is
		// what gets sent.
		String operation_date=tv_date.getText().toString();
		String sex=tv_sex.getText().toString();
		// The diagnosis check comes before the loading guard, so a missing diagnosis only shows a
		// message and starts no request.
		if(diagnoseDomain==null){
			showTost("请选择诊断");
			return;
		}
		if(!isHttpLoading){
			isHttpLoading=true;
			showDialog();
			// The branches cover every combination of treatment and date, and a blank one is sent
			// as null. Sex is sent as the type of the label in tv_sex.
			if(operationDomain==null&&TextUtils.isEmpty(operation_date)){
				//哪个都不填
			HttpServiceFup.instancePublishV3(MyViewTool.getSexType(sex), ""+diagnoseDomain.id, diagnoseDomain.name, null, null, null, this, 103);
			}else{
				if(operationDomain!=null&&TextUtils.isEmpty(operation_date)){
				//填了治疗
					HttpServiceFup.instancePublishV3(MyViewTool.getSexType(sex), ""+diagnoseDomain.id, diagnoseDomain.name, ""+operationDomain.id, operationDomain.name, null, this, 103);
				}else{
					if(operationDomain==null&&!TextUtils.isEmpty(operation_date)){
						//填了日期
						HttpServiceFup.instancePublishV3(MyViewTool.getSexType(sex), ""+diagnoseDomain.id, diagnoseDomain.name, null, null, operation_date, this, 103);
							}else{
								if(operationDomain!=null&&!TextUtils.isEmpty(operation_date)){
									//都填了
									HttpServiceFup.instancePublishV3(MyViewTool.getSexType(sex), ""+diagnoseDomain.id, diagnoseDomain.name, ""+operationDomain.id, operationDomain.name, operation_date, this, 103);
									
								}
							}
				}
		}
		}

	}

	@Override
	protected void setUI() {

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	private void initListener() {

		ll_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker starts from the stored user's sex, not from the label, even after the
				// label has been changed.
				new ShipTimeSingleLineDialog(ct, userDomain.sex, MyViewTool.getSexData(), new OnSelectCompletedSingleLineListener() {

					@Override
					public void selectComplete(String name, int which) {
						tv_sex.setText("" + name);
						tv_sex.setVisibility(View.VISIBLE);
					}
				}, 0).setDialogtitle("选择性别");
			}
		});

		ll_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					// The label is expected as year-month-day. Any text that does not split into
					// exactly three parts, such as an empty label, opens the picker on today's
					// date.
					String[] strings = tv_date.getText().toString().split("-");
					if (strings == null || strings.length != 3) {
						strings =TimerTool.getStandardYMD(TimerTool.getCurrentTime()).split("-");
					}
					showDateDialog(tv_date, strings);
			}
		});

		ll_diagnose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//选诊断
				Intent in=new Intent(GetRecoveryPlanActivity.this,GetRecoverySearchActivity.class);
				in.putExtra(CommUtil.EXTRA_INTENT_PARAM, true);
				in.putExtra("extra_page_type", 1);
				IntentTool.startActivityForResult(GetRecoveryPlanActivity.this, in, REQUEST_SELECT_DIAGNOSE);
			}
		});
		
		ll_treatment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				operationClick();
			}
		});
	}

	
	
	private void showDateDialog(final TextView text,final String[] currentData) {
		new ShipTimeThirdDialog(ct, currentData, MyViewTool.getYearMonthDayData(), new OnSelectCompletedThirdListener() {

			@Override
			public void selectComplete(String time1, String time2, String time3, int i1, int i2, int i3) {
				// The picked parts are joined back into year-month-day and compared with the
				// current time; a positive difference means a date later than now.
				Long finish_date = TimerTool.getLongFromYMD(time1 + "-" + time2 + "-" + time3);
				Long now_date = TimerTool.getCurrentTime();
				if (finish_date - now_date > 0) {
					showTostError("不能选择未来的时间");
					// A future date is refused and the picker reopens on the same starting date it
					// had before.
					showDateDialog(text, currentData);
				} else {
					text.setText(time1 + "-" + time2 + "-" + time3);
					text.setVisibility(View.VISIBLE);
				}
			}
		}, 0, 0).setDialogtitle("选择手术时间");
	}

	
	
	private void operationClick() {
		Intent in=new Intent(this,GetRecoverySearchActivity.class);
		in.putExtra(CommUtil.EXTRA_INTENT_PARAM, true);
		in.putExtra("extra_page_type", 3);
		IntentTool.startActivityForResult(this, in, REQUEST_SELECT_OPERATION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored, as are results that carry no Intent, and the previous
		// selection stays.
		if(resultCode==RESULT_OK){
			//判断requestcode
			if(requestCode==REQUEST_SELECT_DIAGNOSE){
				if(data!=null){
					// The search screen returns its choice under a key that differs for diagnosis
					// and treatment.
					diagnoseDomain=(SearchDiagnoseAndOperationDomain) data.getSerializableExtra("extra_diagnose_data");
					tv_diagnose.setText(diagnoseDomain.name);
				}
				
			}else if(requestCode==REQUEST_SELECT_OPERATION){
				if(data!=null){
					operationDomain=(SearchDiagnoseAndOperationDomain)data.getSerializableExtra("extra_operation_data");
					tv_treatment.setText(operationDomain.name);
				}
				
			}
		}
		
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		DismissDialog();
		if(errCode==0){
			switch (what) {
			case 103:
				recoveryCoruseDomain=(HttpResultRecommandRecoveryCoruseDomain)data;
				// Only an accepted reply with data counts as success: the profile tab's fragment
				// and any open MyRecoveryPlayActivity are flagged to reload, then RESULT_OK is
				// returned.
				if(recoveryCoruseDomain!=null&&recoveryCoruseDomain.apiStatus == 0
						&& recoveryCoruseDomain.data != null){
					MainTabActivity mainTabActivity=GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
					if(mainTabActivity!=null){
						mainTabActivity.profileFragment.needRefresh=true;
						mainTabActivity.profileFragment.needRefreshHttp=true;
					}
					MyRecoveryPlayActivity myRecoveryPlayActivity=GoGoActivityManager.getActivityManager().getActivity(MyRecoveryPlayActivity.class);
					if(myRecoveryPlayActivity!=null){
						myRecoveryPlayActivity.needRefresh=true;
					}
					
					Intent in=new Intent();
					setResult(RESULT_OK,in);
					finish();
				}
				// The server message is shown for both accepted and refused replies, including
				// just after the screen has been told to finish.
				if(recoveryCoruseDomain!=null){
					showTost(recoveryCoruseDomain.info);
				}
				break;

			default:
				break;
			}
		}else{
			// A failed plan request only clears the loading progress, with no error message; other
			// request codes go to checkCentreError.
			if (103 == what) {
				setLoadProgerss(false);
			} else {
				MyViewTool.checkCentreError(ct, errCode, data);
			}
		}
		// The guard is cleared on every outcome so 完成 can be pressed again.
		isHttpLoading=false;
		setProgerssDismiss();
	}

	@Override
	protected boolean intentData() {
		getIntent().getSerializableExtra(EXTRA_PLAN_DOMAIN);
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_get_recovery_plan);
	}
}
