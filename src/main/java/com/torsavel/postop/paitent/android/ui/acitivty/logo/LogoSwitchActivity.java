/*
 * Shows a four-page image carousel that advances by itself every five seconds, with one
 * highlighted dot per page. On the last page it shows login and register buttons, or an enter
 * button, depending on the shared login flag. intentData inflates the page views into
 * viewpageList, which MyPagerAdapter serves. initUI wires the buttons and then initFragmentUI
 * attaches the adapter and listeners and queues the first advance. Touches pause and resume that
 * timer. A double back press within two seconds closes every tracked activity and ends the
 * process.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.logo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.android.app.GoGoActivityManager;
import com.torsavel.postop.paitent.android.comm.tool.MyViewTool;
import com.torsavel.postop.paitent.android.comm.uitl.CommUtil;
import com.torsavel.postop.paitent.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.login.RegistActivity;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.paitent.android.ui.widgets.MyViewPager;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.List;

public class LogoSwitchActivity extends BaseFragmentActivity {
	private static final long DELAY_MILLIS = 5000;
	private static final int HANDLER_AD_RUNNING_START = 11;
	private boolean isRunning = true;
	/**
	 * Each HANDLER_AD_RUNNING_START message moves one page forward and posts the next message
	 * DELAY_MILLIS later, so one self-renewing chain runs; the touch listener removes it and posts
	 * it again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_AD_RUNNING_START:
				// isRunning is cleared in onDestroy, so the first message after that ends the
				// chain instead of posting another.
				if (isRunning) {
					int nowPosition = viewpager.getCurrentItem();
					// Index 3 is the last of the four pages: 2 goes to 3, but 3 stays at 3, and
					// the message is still posted again, so the timer keeps ticking without
					// moving.
					if (nowPosition < 3)
						viewpager.setCurrentItem(nowPosition + 1);
					handler.sendEmptyMessageDelayed(HANDLER_AD_RUNNING_START, DELAY_MILLIS);
				}
				break;
			}
		}
	};

	@Override
	protected void loadInitData() {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_logoswitch);

	}

	@ViewInject(R.id.ll_login_view)
	View ll_login_view;
	@ViewInject(R.id.tv_enter)
	View tv_enter;

	/**
	 * Called only when the last page is selected; the login flag decides whether the
	 * login/register row or the enter button is shown.
	 */
	private void hasToken() {

		if (!CommUtil.IS_LOGIN) {
			ll_login_view.setVisibility(View.VISIBLE);
			tv_enter.setVisibility(View.GONE);
		} else {
			ll_login_view.setVisibility(View.GONE);
			tv_enter.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected boolean intentData() {
		// The adapter reads this list, so it must be filled before the pager asks for pages.
		viewpageList = new ArrayList<View>();
		setViewPage(R.drawable.signin_image01, 1);
		setViewPage(R.drawable.signin_image02, 2);
		setViewPage(R.drawable.signin_image03, 3);
		setViewPage(R.drawable.signin_image04, 4);
		// Stays true while this activity lives; onDestroy sets it back to false.
		CommUtil.IS_FIRST_START = true;
		return true;
	}

	
	@ViewInject(R.id.tv_login)
	View tv_login;
	@ViewInject(R.id.tv_regist)
	View tv_regist;

	@Override
	protected void initUI() {
		initFragmentUI();
		tv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyViewTool.toLogin(ct);
			}
		});
		tv_regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentTool.startActivity(LogoSwitchActivity.this,
						RegistActivity.class);
			}
		});
		tv_enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentTool.startActivity(ct,
						MainTabActivity.class);
			}
		});
	}

	@Override
	protected void setUI() {
	}

	@ViewInject(R.id.viewpager)
	MyViewPager viewpager;

	MyPagerAdapter mAdapter;
	List<Fragment> fragmentList;
	ArrayList<View> viewpageList;

	/**
	 * Pages are cached views: getCount is the list size, four here, and isViewFromObject compares
	 * by identity because instantiateItem returns the view itself as its key.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewpageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages stay cached in viewpageList; instantiateItem detaches them from any old parent.
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View childAt = viewpageList.get(position);
			// destroyItem leaves views attached, so a revisited page may still have a parent;
			// Android throws if a view that already has a parent is added again.
			if (childAt.getParent() != null) {
				((ViewGroup) childAt.getParent()).removeView(childAt);
			}
			container.addView(childAt);
			return childAt;
		}
	}

	private void setViewPage(int image_id, int index) {
		View pageView = inflater.inflate(R.layout.fragment_logoswitch, null);
		ImageView iv_image = (ImageView) pageView.findViewById(R.id.iv_image);
		iv_image.setImageResource(image_id);
		viewpageList.add(pageView);
	}

	@ViewInject(R.id.iv_poion_01)
	ImageView iv_poion_01;
	@ViewInject(R.id.iv_poion_02)
	ImageView iv_poion_02;
	@ViewInject(R.id.iv_poion_03)
	ImageView iv_poion_03;
	@ViewInject(R.id.iv_poion_04)
	ImageView iv_poion_04;

	/**
	 * All four dots are first reset to white and then only the one for index turns red; an index
	 * outside 0–3 leaves every dot white.
	 */
	private void setPoint(int index) {
		iv_poion_01.setBackgroundResource(R.drawable.shape_round_white_bg);
		iv_poion_02.setBackgroundResource(R.drawable.shape_round_white_bg);
		iv_poion_03.setBackgroundResource(R.drawable.shape_round_white_bg);
		iv_poion_04.setBackgroundResource(R.drawable.shape_round_white_bg);
		if (index == 0) {
			iv_poion_01.setBackgroundResource(R.drawable.shape_round_red_bg);
		} else if (index == 1) {
			iv_poion_02.setBackgroundResource(R.drawable.shape_round_red_bg);
		} else if (index == 2) {
			iv_poion_03.setBackgroundResource(R.drawable.shape_round_red_bg);
		} else if (index == 3) {
			iv_poion_04.setBackgroundResource(R.drawable.shape_round_red_bg);
		}
	}

	private void initFragmentUI() {
		mAdapter = new LogoSwitchActivity.MyPagerAdapter();
		viewpager.setSlideable(true);
		viewpager.setAdapter(mAdapter);
		// Press or drag cancels the pending advance so the page doesn't jump mid-swipe, and
		// lifting restarts the full five-second wait; returning false lets the pager still handle
		// the touch.
		viewpager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					handler.removeMessages(HANDLER_AD_RUNNING_START);
					break;
				case MotionEvent.ACTION_MOVE:
					handler.removeMessages(HANDLER_AD_RUNNING_START);
					break;
				case MotionEvent.ACTION_UP:
					handler.sendEmptyMessageDelayed(HANDLER_AD_RUNNING_START, DELAY_MILLIS);
					break;
				}
				return false;
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPoint(position);
				// Only the last page shows either control; every other page hides both.
				if (position == 3) {
					hasToken();
				} else {
					ll_login_view.setVisibility(View.GONE);
					tv_enter.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Start state matches page 0: both controls hidden, first dot red, first advance queued.
		viewpager.setCurrentItem(0);
		ll_login_view.setVisibility(View.GONE);
		tv_enter.setVisibility(View.GONE);

		setPoint(0);
		handler.sendEmptyMessageDelayed(HANDLER_AD_RUNNING_START, DELAY_MILLIS);
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// exitTime starts at 0, so the first press always shows the prompt. Example: a press
			// at 10000 ms sets exitTime to 10000, a press at 11500 is 1500 ≤ 2000 and exits, and a
			// press at 13000 would show the prompt again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showTost("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				GoGoActivityManager.getActivityManager()
						.finishAllActivity();
				super.onKeyDown(keyCode, event);
				System.exit(0);
			}
			// Result is true in both back-key branches, so the key counts as handled.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		CommUtil.IS_FIRST_START = false;
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

}
