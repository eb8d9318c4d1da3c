/*
 * Hosts two tabs over a pager that cannot be swiped: WithoutCheckFragment on page 0 and
 * RecoveryStepFragment on page 1, each given the case id from the launching intent. intentData
 * reads that case id and the start page ("currentPage", default 0), and finishes the activity when
 * the case id is empty. The radio group drives the pager through switchPage, while switchTab
 * checks the button that matches the start page. Push messages about a doctor viewing or replying
 * to a follow-up task make the step fragment reload from page 0.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.message.PushMessage;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.domain.http.service.home.HttpResultHomePageDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.adapter.ViewPagerAdapter;
import com.torsavel.postop.paitent.android.ui.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 恢复步骤
 * 
 */
public class RecoveryStepsActivity extends BaseFragmentActivity {

	@ViewInject(R.id.rb_first)
	RadioButton rb_first;

	@ViewInject(R.id.rb_second)
	RadioButton rb_second;

	@ViewInject(R.id.rg_tab)
	RadioGroup rg_tab;
	
	@ViewInject(R.id.viewpager)
	MyViewPager viewpager;

	/**
	 * Index into fragmentList. Only 0 and 1 check a tab in switchTab.
	 */
	int defaultPage;
	String caseId ;
	HttpResultHomePageDomain resultDomain;
	HttpResultHomePageDomain resultMoreDomain;
	List<BaseFragment> fragmentList;
	private ViewPagerAdapter mAdapter;
	
	/**
	 * Kept as a field so push callbacks can make it reload.
	 */
	RecoveryStepFragment recoveryStepFragment;
	
	@Override
	protected void initUI() {
		initTitle();
		initFragment();
		initListener();
		registerJpush();
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "历程", null);
	}

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void setUI() {

	}

	private void initListener() {
		rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switchPage(checkedId);
			}

		});
	}

	private void switchPage(int id) {
		switch (id) {
		case R.id.rb_first:
			// Passing false switches pages without the scroll animation.
			viewpager.setCurrentItem(0,false);
			break;
		case R.id.rb_second:
			viewpager.setCurrentItem(1,false);
			break;

		default:
			break;
		}
	}

	private void switchTab(int currentPage) {
		switch (currentPage) {
		case 0:
			rb_first.setChecked(true);
			break;
		case 1:
			rb_second.setChecked(true);
			break;

		default:
			break;
		}
	}
	
	private void initFragment() {
		fragmentList = new ArrayList<BaseFragment>();
		fragmentList.clear();
		
		recoveryStepFragment = new RecoveryStepFragment();
		recoveryStepFragment.addParams(CommUtil.EXTRA_CASE_ID, caseId);
		
		WithoutCheckFragment withoutCheckFragment = new WithoutCheckFragment();
		withoutCheckFragment.addParams(CommUtil.EXTRA_CASE_ID, caseId);
		
		// The order added here fixes the page indices that switchPage and switchTab rely on: 0 is
		// the without-check page and 1 is the step list.
		fragmentList.add(withoutCheckFragment);
		fragmentList.add(recoveryStepFragment);

		mAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		viewpager.setSlideable(false);
		viewpager.setAdapter(mAdapter);
		// A limit equal to the page count keeps both fragments alive, so switching tabs does not
		// recreate them.
		viewpager.setOffscreenPageLimit(fragmentList.size());
		viewpager.setCurrentItem(defaultPage);

		// initListener runs after this, so checking the button here does not trigger switchPage.
		switchTab(defaultPage);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Only failures are handled here: code 100 stops the load progress, and any other code
		// reports through checkCentreError. Progress and dialog are dismissed in every case.
		if (0 != errCode) {
			if (100 == what) {
				setLoadProgerss(false);
			} else {
				MyViewTool.checkCentreError(ct, errCode, data);
			}
		}
		setProgerssDismiss();
		DismissDialog();
	}

	@Override
	protected boolean intentData() {
		Intent in = getIntent();
		defaultPage = in.getIntExtra("currentPage", 0);
		caseId = in.getStringExtra(CommUtil.EXTRA_CASE_ID);
		if(TextUtils.isEmpty(caseId)){
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_recovery);
	}

	@Override
	protected void jpushCallBack(final Object obj, int type) {
		// obj.toString() throws if the push payload is null. Both doctor messages reload the step
		// list from page 0.
		if (PushMessage.DoctorViewFupTask.equals(obj.toString())) {
			// 医生查看随访
			recoveryStepFragment.loadInitData();
		} else if (PushMessage.DoctorReplyFupTask.equals(obj.toString())) {
			// 医生回复随访
			recoveryStepFragment.loadInitData();
		}
	}

}
