/*
 * Specialises BaseFragment for a pull-to-refresh list whose rows use a SideslipListView with a
 * hidden delete view. initUI looks up the list and the empty-state views, turns on loading at the
 * bottom and routes pull gestures to loadNewData and loadMoreData. A pull down first resets the
 * load-more state so that a new first page can page again. The subclass reports results through
 * setAdapter or the completion methods and drives the empty state with showEmptyMessage and
 * hideEmptyMessage.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.sdk.android.view.SideslipListView;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshBase;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshSideslipListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseSlideListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener {
	protected String TAG = BaseSlideListFragment.class.getName();

	protected PullToRefreshSideslipListView mPullRefreshListView;

	protected SideslipListView actualListView;

	protected boolean isHttpLoading = false;
	protected TextView tv_empty;
	protected ImageView iv_empty;

	private LinearLayout ll_empty;

	@Override
	protected void initUI() {

		initListView();
	}

	private void initListView() {
		tv_empty = (TextView) viewRoot.findViewById(R.id.empty);
		iv_empty = (ImageView) viewRoot.findViewById(R.id.iv_empty);
		ll_empty = (LinearLayout) viewRoot.findViewById(R.id.ll_empty);
		mPullRefreshListView = (PullToRefreshSideslipListView) viewRoot
				.findViewById(R.id.listView);
		// Fails at once with a clear message when the inflated layout has no listView id, instead
		// of failing later on a null.
		if (mPullRefreshListView == null)
			throw new NullPointerException("mPullRefreshListView can not empty");

		mPullRefreshListView.setAutoLoadOnBottomEnabled(true);
		actualListView = (SideslipListView) mPullRefreshListView.getRefreshableView();
		// Tells the list which row child is the hidden view, R.id.delete.
		actualListView.setHideViewId(R.id.delete);
		mPullRefreshListView.setOnRefreshListener(this);
		// Zero fade length, a zero cache colour hint and a null divider draw the rows without
		// separators or edge shading.
		actualListView.setFadingEdgeLength(0);
		actualListView.setCacheColorHint(0);
		actualListView.setDivider(null);
		actualListView.setDividerHeight(0);
	}

	public void showEmptyMessage(String text) {
		// Text is replaced only when it is non-empty and different, so null or "" keeps the
		// previous message.
		if (!TextUtils.isEmpty(text) && tv_empty != null
				&& !tv_empty.getText().toString().equals(text))
			tv_empty.setText(text);
		if (ll_empty != null)
			ll_empty.setVisibility(View.VISIBLE);
		if (tv_empty.getVisibility() != View.VISIBLE)
			tv_empty.setVisibility(View.VISIBLE);
		// This variant hides the icon; the overload below shows it instead.
		if (iv_empty != null && iv_empty.getVisibility() == View.VISIBLE)
			iv_empty.setVisibility(View.GONE);
		// The text view is registered as the list's empty view only once; later calls leave it as
		// it is.
		if (actualListView.getEmptyView() == null) {
			actualListView.setEmptyView(tv_empty);
		}
	}

	public void showEmptyMessage(String text, int emptyIcon) {
		if (!TextUtils.isEmpty(text) && tv_empty != null
				&& !tv_empty.getText().toString().equals(text))
			tv_empty.setText(text);
		if (ll_empty != null)
			ll_empty.setVisibility(View.VISIBLE);
		if (tv_empty.getVisibility() != View.VISIBLE)
			tv_empty.setVisibility(View.VISIBLE);
		// An emptyIcon of 0 keeps the image already set and only makes the icon visible.
		if (iv_empty != null && emptyIcon != 0)
			iv_empty.setImageResource(emptyIcon);
		if (iv_empty != null && iv_empty.getVisibility() != View.VISIBLE)
			iv_empty.setVisibility(View.VISIBLE);

		if (actualListView.getEmptyView() == null) {

			actualListView.setEmptyView(tv_empty);
		}
	}

	public void hideEmptyMessage() {
		if (ll_empty != null)
			ll_empty.setVisibility(View.GONE);
		if (tv_empty != null)
			tv_empty.setVisibility(View.GONE);
		if (iv_empty != null)
			iv_empty.setVisibility(View.GONE);

	}

	@Override
	protected View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(
				R.layout.activity_base_silde_list_fragment, null);
		return viewRoot;
	}

	@Override
	public void handleHttpResult(int type, int code, Object result) {
	}

	/**
	 * Clears any load-more error and marks more data as available, the state a fresh first page
	 * starts from.
	 */
	public void resetLoadState() {
		loadMoreError(false);
		hasMoreData(true);
	}

	public void loadMoreError(boolean isError) {
		if (mPullRefreshListView != null)
			mPullRefreshListView.setLoadMoreError(isError);
	}

	public void hasMoreData(boolean hasMore) {
		if (mPullRefreshListView != null)
			mPullRefreshListView.setHasMoreData(hasMore);
	}

	/**
	 * Ends the refresh gestures and records whether another page exists. For example, passing
	 * false after the last page stops pulling up from offering more.
	 */
	protected void setAdapter(boolean hasmore) {
		onPullDownUpRefreshComplete(hasmore);
	}

	/**
	 * 下拉、上拉刷新完成
	 * 
	 * @param hasmore
	 */
	public void onPullDownUpRefreshComplete(boolean hasmore) {
		onPullDownUpRefreshComplete();
		// mPullRefreshListView is used directly here, so this needs initUI to have run.
		mPullRefreshListView.setHasMoreData(hasmore);
	}

	protected void onPullDownUpRefreshComplete() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onPullDownRefreshComplete();
			mPullRefreshListView.onPullUpRefreshComplete();
			mPullRefreshListView.setLastUpdatedLabel(getTime());
		}
	}

	protected void onPullUpRefreshComplete() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onPullUpRefreshComplete();
		}
	}

	protected void closePullUpRefresh() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setPullLoadEnabled(false);
			mPullRefreshListView.setAutoLoadOnBottomEnabled(false);
		}
	}

	protected void closePullDownRefresh() {
		if (mPullRefreshListView != null)
			mPullRefreshListView.setPullRefreshEnabled(false);
	}

	protected String getTime() {

		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * Called when the list has been pulled down to be refreshed.
	 */
	@Override
	public void onPullDownToRefresh() {
		// The reset comes before loadNewData so that an earlier error or end-of-list flag does not
		// block paging through the new data.
		resetLoadState();
		loadNewData();
	}

	/**
	 * Called when the list has been pulled up to be refreshed.
	 */
	@Override
	public void onPullUpToRefresh() {
		loadMoreData();
	}

	protected abstract void loadMoreData();

	protected abstract void loadNewData();
}
