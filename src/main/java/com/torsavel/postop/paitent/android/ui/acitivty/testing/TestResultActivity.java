/*
 * Hosts two swipeable pages behind a two-button radio tab strip: a live-reading page at position 0
 * and a previous-day statistics page at position 1. initUI wires the back button and then calls
 * setUI. setUI builds the fragment list, hands it to the pager adapter, registers listeners and
 * selects page 0. The tab check and the pager position are kept in step both ways: checking a tab
 * moves the pager through switchPage, and selecting a page recolours and checks its tab through
 * switchTab.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.testing;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.paitent.android.ui.adapter.ViewPagerAdapter;
import com.torsavel.postop.paitent.android.ui.widgets.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class TestResultActivity extends BaseFragmentActivity {
	public static String HIDE_HEAD = "hide_head";
	@ViewInject(R.id.rg_tab)
	RadioGroup rg_tab;

	@ViewInject(R.id.id_test_today)
	RadioButton id_test_today;
	@ViewInject(R.id.id_test_yestoday)
	RadioButton id_test_yestoday;

	@ViewInject(R.id.viewPager)
	MyViewPager viewPager;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	private List<BaseFragment> fragmentList;
	private ViewPagerAdapter mAdapter;

	private TestResultTodayFragment todayFragment;
	private TestResultYesterdayFragment yestodayFragment;

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

	@Override
	protected boolean intentData() {
		// baseAction is inherited; when it is null the screen shows a toast, finishes itself and
		// returns false.
		if (baseAction == null) {
			showTost("action为空");
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_test_result);
	}

	@Override
	protected void initUI() {
		initTitle();
		setUI();
	}

	private void initTitle() {
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void loadInitData() {
	}

	@Override
	protected void setUI() {
		// The fragments and adapter must exist before the listeners are attached and before
		// switchTab runs, because switchTab(1) reads fragmentList.
		initFragment();
		initListener();
		viewPager.setCurrentItem(0);
		switchTab(0);
	}

	private void initListener() {
		viewPager.setSlideable(true);
		rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switchPage(checkedId);
			}
		});
		// The two listeners call each other but stop after one round. A swipe to page 1 runs
		// switchTab(1), whose setChecked can fire the group listener. That listener calls
		// setCurrentItem(1) on the page already shown, so no further page callback follows.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				switchTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * The selected tab gets white text and the other gets the main red. Only position 1 also tells
	 * its fragment that it is visible, and that call is what starts the yesterday page's load. Any
	 * other position does nothing.
	 */
	private void switchTab(int currentPage) {
		switch (currentPage) {
		case 0:
			id_test_today.setTextColor(getResources().getColor(R.color.white));
			id_test_yestoday.setTextColor(getResources().getColor(
					R.color.color_main_red));
			id_test_today.setChecked(true);
			break;
		case 1:
			id_test_today.setTextColor(getResources().getColor(
					R.color.color_main_red));
			id_test_yestoday.setTextColor(getResources().getColor(
					R.color.white));
			id_test_yestoday.setChecked(true);
			// The list index equals the pager position because initFragment adds the pages in that
			// order.
			fragmentList.get(currentPage).onFragmentVisible(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

	private void initFragment() {
		fragmentList = new ArrayList<BaseFragment>();
		fragmentList.clear();
		todayFragment = new TestResultTodayFragment();
		yestodayFragment = new TestResultYesterdayFragment();
		fragmentList.add(todayFragment);
		fragmentList.add(yestodayFragment);
		mAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		viewPager.setAdapter(mAdapter);
		// An offscreen limit equal to the page count (2) keeps both fragments attached while the
		// user switches, so neither page's view is destroyed when the other is shown.
		viewPager.setOffscreenPageLimit(fragmentList.size());
	}

	/**
	 * Maps the radio IDs to pager positions 0 and 1 with a smooth scroll; any other ID is ignored.
	 */
	private void switchPage(int id) {
		switch (id) {
		case R.id.id_test_today:
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.id_test_yestoday:
			viewPager.setCurrentItem(1, true);
			break;
		}

	}

}
