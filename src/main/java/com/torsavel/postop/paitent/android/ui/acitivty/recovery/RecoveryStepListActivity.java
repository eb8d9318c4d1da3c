/*
 * Lists the patient's recovery plans as swipeable tabs, one per plan. Each tab shows the plan's
 * doctor, and each page is a RecoveryStepFragmentV2 given that plan's action. Loading is driven by
 * the base class. refreshData receives the reply, builds tab views and fragments in matching
 * order, and selects the tab whose doctor id matches the id carried by the intent action. The
 * activity also acts as the tabs adapter, so getView and onPageChanged index the same lists the
 * pager uses.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.recovery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.http.service.recovery.HttpResultRecoveryPlanListDomain;
import com.torsavel.postop.paitent.android.domain.profile.DoctorDomain;
import com.torsavel.postop.paitent.android.domain.recovery.RecoveryPlanDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.recovery.fragment.RecoveryStepFragmentV2;
import com.torsavel.postop.paitent.android.ui.adapter.ViewPagerAdapter;
import com.torsavel.postop.paitent.android.ui.dialog.DialogHelper;
import com.torsavel.postop.paitent.android.ui.widgets.MyViewPager;
import com.torsavel.postop.paitent.android.ui.widgets.extensions.SwipeyTabsView;
import com.torsavel.postop.paitent.android.ui.widgets.extensions.TabsAdapter;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 康复进程列表
 */
public class RecoveryStepListActivity extends BaseHttpToDataActivity<HttpResultRecoveryPlanListDomain>
		implements TabsAdapter {

	@ViewInject(R.id.viewpager)
	MyViewPager viewpager;
	@ViewInject(R.id.swipeyTabsView)
	SwipeyTabsView swipeyTabsView;
	@ViewInject(R.id.view_inderector)
	View view_inderector;

	private ArrayList<BaseFragment> fragmentList;// 多个fragment
	private ArrayList<View> tabViews;// view
	private ViewPagerAdapter mAdapter;
	private List<RecoveryPlanDomain> doctorList;
	private String intentId, title;

	@Override
	public void refresh() {
		// After the base refresh, only the fragment currently on screen is asked to reload.
		super.refresh();
		if (fragmentList != null) {
			fragmentList.get(viewpager.getCurrentItem()).refresh();
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recovery_step_list);
	}

	@Override
	protected void initUI() {
		initTitle();
		fragmentList = new ArrayList<BaseFragment>();
		tabViews = new ArrayList<View>();
		loadInitData();

	}

	private void initTabsViewAndViewPager() {

		// Tab views and fragments are added at the same index, so tab i always drives page i.
		for (int i = 0; i < doctorList.size(); i++) {
			View view = getTabView(i);
			BaseFragment fragment = new RecoveryStepFragmentV2();
			fragment.addParams(CommUtil.EXTRA_ACTIONDOMAIN, doctorList.get(i).action);
			fragmentList.add(fragment);
			tabViews.add(view);
		}

		mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
		viewpager.setSlideable(true);
		// The offscreen limit equals the number of plans, so every page fragment stays alive while
		// swiping.
		viewpager.setOffscreenPageLimit(fragmentList.size());
		viewpager.setAdapter(mAdapter);
		swipeyTabsView.setAdapter(this);
		swipeyTabsView.setViewPager(viewpager);
		swipeyTabsView.setInderectorView(view_inderector);
		swipeyTabsView.notifyDatasetChanged();

	}

	private View getTabView(int i) {
		RelativeLayout parent = new RelativeLayout(ct);
		// Inflating with a root attaches the layout to the new RelativeLayout and returns that
		// root, so the returned tab view is the wrapper.
		View view = inflater.inflate(R.layout.item_recovery_doctor_block, parent);

		// Each tab is two thirds of the window width and 65 dp high; for example, a 1080 px wide
		// window gives 720 px tabs.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(MyViewTool.getWindow().width * 2 / 3,
				ViewTool.dip2px(ct, 65));

		ImageView iv_round_head = (ImageView) view.findViewById(R.id.iv_round_head);
		View rl_parent = view.findViewById(R.id.rl_parent);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_dept = (TextView) view.findViewById(R.id.tv_dept);
		TextView tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
		// A plan without a doctor keeps the layout's default image and text.
		if (doctorList.get(i).doctor != null) {
			finalBitmap.display(iv_round_head, doctorList.get(i).doctor.userPhoto);
			tv_name.setText(doctorList.get(i).doctor.name);
			tv_dept.setText(doctorList.get(i).doctor.departmentName);
			tv_hospital.setText(doctorList.get(i).doctor.hospitalName);

		}
		rl_parent.setLayoutParams(param);
		return view;

	}

	@Override
	protected boolean intentData() {
		super.intentData();
		// When an original action exists, action.obj is taken as the doctor id that later chooses
		// the starting tab.
		if (orignAction != null && action.obj != null) {
			intentId = (String) action.obj;
		}
		return super.intentData();
	}

	private void initTitle() {
		// Whenever title is empty, the default text is used.
		if (TextUtils.isEmpty(title)) {
			title = "我的康复记录";
		}
		MyViewTool.setTitileInfo(this, title, null);
	}

	@Override
	protected void setUI() {

	}

	@Override
	public void refreshData(BaseDomain<HttpResultRecoveryPlanListDomain> data) {
		// 显示当前项
		boolean isShowGuide = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_RECOVERY_STEP_GUIDE, true);
		if (isShowGuide) {
			// 引导界面
			DialogHelper.getRecoveryStepGuide(ct);
			SharedPreferencesTool.setEditor(ct, PathUtil.SP_RECOVERY_STEP_GUIDE, false);

		}
		doctorList = data.data.doctorList;
		initTabsViewAndViewPager();
		// 指定医师id,显示固定
		if (TextUtils.isEmpty(intentId)) {
			viewpager.setCurrentItem(0);
		} else {
			// 显示固定项
			int position = getCurrentPostion();
			// Position 0 needs no call, because getCurrentPostion returns 0 both for the first
			// plan and for no match.
			if (position != 0) {
				viewpager.setCurrentItem(position);
			}
		}

	}

	private int getCurrentPostion() {
		int result = 0;
		if (!TextUtils.isEmpty(intentId)) {

			// The loop does not stop on a match, so if several plans share the doctor id the last
			// one wins.
			for (int i = 0; i < doctorList.size(); i++) {
				DoctorDomain doctorDomain = doctorList.get(i).doctor;
				if (doctorDomain != null && intentId.equals(doctorDomain.doctorId)) {
					result = i;
				}
			}

		}
		return result;
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {
			switch (what) {

			default:
				break;
			}
		} else {
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Every result, success or error, is passed on to the base class after any error has been
		// shown.
		super.handleHttpResult(errCode, what, data);
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	public View getView(int position) {
		return tabViews.get(position);
	}

	@Override
	public void onPageChanged(int position) {

		// Receives the new pager position, so it relies on fragmentList matching the tab order.
		fragmentList.get(position).onFragmentVisible(false);

	}

}
