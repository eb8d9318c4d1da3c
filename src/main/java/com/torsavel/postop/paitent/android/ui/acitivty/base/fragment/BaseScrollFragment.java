/*
 * Specialises BaseFragment for a single pull-to-refresh scroll view. initView inflates the scroll
 * layout, and initUI finds the progress panel and the scroll view and registers this fragment as
 * its refresh listener. Pulling down calls loadNewData and pulling up calls loadMoreData. The
 * subclass then calls one of the completion methods to end the gesture, and the closePull methods
 * switch either direction off.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshBase;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseScrollFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener {
	/**
	 * Hides the parent's TAG field, so code inside BaseFragment still reads the parent's value.
	 */
	protected String TAG = BaseScrollFragment.class.getName();
	protected ScrollView actualScrollView;
	public PullToRefreshScrollView mPullRefreshScrollView;

	@Override
	protected View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(
				R.layout.activity_base_scroll_fragment, null);
		return viewRoot;
	}

	/**
	 * Ends both directions together and stamps the header with the current time from getTime.
	 */
	protected void onPullDownUpRefreshComplete() {
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.onPullDownRefreshComplete();
			mPullRefreshScrollView.onPullUpRefreshComplete();
			mPullRefreshScrollView.setLastUpdatedLabel(getTime());
		}
	}

	protected void onPullDownRefreshComplete() {
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.onPullDownRefreshComplete();

		}
	}

	protected void onPullUpLoadComplete() {
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.onPullUpRefreshComplete();

		}
	}

	/**
	 * Turns off both the pull-up gesture and the automatic load when the bottom is reached.
	 */
	protected void closePullUpRefresh() {
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.setPullLoadEnabled(false);
			mPullRefreshScrollView.setAutoLoadOnBottomEnabled(false);
		}
	}

	protected void closePullDownRefresh() {
		if (mPullRefreshScrollView != null)
			mPullRefreshScrollView.setPullRefreshEnabled(false);
	}

	protected String getTime() {

		// Gives a two-digit month and day followed by the 24-hour hour and minute; a new formatter
		// is built on each call.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * Called when the view has been pulled down to be refreshed.
	 */
	@Override
	public void onPullDownToRefresh() {
		loadNewData();
	}

	/**
	 * Called when the view has been pulled up to be refreshed.
	 */
	@Override
	public void onPullUpToRefresh() {
		loadMoreData();
	}

	protected abstract void loadMoreData();

	protected abstract void loadNewData();

	@Override
	protected void initUI() {
		progressBar_View = viewRoot.findViewById(R.id.progressBar_View);
		iv_progress = (ImageView) viewRoot.findViewById(R.id.iv_progress);
		// Starts the panel animation at once, so the layout's progress icon must hold an
		// AnimationDrawable.
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress.getDrawable();
		animationDrawable.start();
		tv_message = (TextView) viewRoot.findViewById(R.id.tv_message);
		mPullRefreshScrollView = (PullToRefreshScrollView) viewRoot
				.findViewById(R.id.scrollview);
		mPullRefreshScrollView.setAwaysPullUpDownEnable(true);
		actualScrollView = mPullRefreshScrollView.getRefreshableView();
		// The listener is attached last, after the scroll view and its inner view are in place.
		mPullRefreshScrollView.setOnRefreshListener(this);

	}

}
