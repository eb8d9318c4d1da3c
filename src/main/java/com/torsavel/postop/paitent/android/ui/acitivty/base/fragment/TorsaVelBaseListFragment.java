/*
 * Generic list fragment on top of BaseFragment that keeps items of type T in baselist and shows
 * them through a single TorsaVelAdapter bound to this fragment. initUI finds the empty-state and
 * progress views, wires the pull-to-refresh list to call loadNewData or loadMoreData, and creates
 * the list and adapter last. Subclasses fill or replace baselist, call setDataChanged to redraw,
 * and close each gesture with setAdapter or a completion method.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.ui.acitivty.base.IAdapterView;
import com.torsavel.postop.paitent.android.ui.acitivty.base.TorsaVelAdapter;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshBase;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Generic list base. It owns baselist and a TorsaVelAdapter that shows it.
 */
public abstract class TorsaVelBaseListFragment<T> extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener, IAdapterView {
	protected String TAG = BaseListFragment.class.getName();

	public PullToRefreshListView mPullRefreshListView;
	public TextView list_empty;
	protected ListView actualListView;
	protected TorsaVelAdapter<T> adapter;
	protected List<T> baselist;
	private LinearLayout ll_empty;

	@Override
	protected View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.activity_base_list_fragment,
				null);
		return viewRoot;
	}

	/**
	 * Ends both gestures, stamps the time and sets whether more pages exist. For example, pass
	 * true after a full page and false after the last one.
	 */
	public void setAdapter(boolean hasmore) {

		onPullDownUpRefreshComplete(hasmore);
	}

	public void showEmptyMessage(String text) {
		// list_empty is used without a null check, so this needs initUI to have run; null or empty
		// text keeps the current message.
		if (!TextUtils.isEmpty(text)
				&& !list_empty.getText().toString().equals(text))
			list_empty.setText(text);
		if (ll_empty != null)
			ll_empty.setVisibility(View.VISIBLE);

		if (list_empty.getVisibility() != View.VISIBLE)
			list_empty.setVisibility(View.VISIBLE);
		// Registers list_empty as the list's empty view on the first call only.
		if (actualListView.getEmptyView() == null) {

			actualListView.setEmptyView(list_empty);
		}
	}

	public void hideEmptyMessage() {
		if (ll_empty != null)
			ll_empty.setVisibility(View.GONE);
		list_empty.setVisibility(View.GONE);
	}

	protected void setDataChanged() {

		// Hands the current baselist to the adapter again before notifying, so a subclass that
		// assigned a new list object still has it shown.
		adapter.setList(baselist);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Clears the load-more error and marks more data as available.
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

	public void onPullDownUpRefreshComplete(boolean hasmore) {
		onPullDownUpRefreshComplete();
		// Uses mPullRefreshListView directly, so it must not run before initUI.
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

	/**
	 * Gives a two-digit month and day followed by 24-hour time, using a new formatter on each
	 * call.
	 */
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
		// Runs before loadNewData so that an earlier error or end-of-list state is cleared for the
		// new first page.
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

	@Override
	protected void initUI() {
		list_empty = (TextView) viewRoot.findViewById(R.id.empty);
		ll_empty = (LinearLayout) viewRoot.findViewById(R.id.ll_empty);
		progressBar_View = viewRoot.findViewById(R.id.progressBar_View);
		iv_progress = (ImageView) viewRoot.findViewById(R.id.iv_progress);
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress
				.getDrawable();
		// The progress icon must hold an AnimationDrawable, since it is cast and started here.
		animationDrawable.start();
		tv_message = (TextView) viewRoot.findViewById(R.id.tv_message);
        mPullRefreshListView = (PullToRefreshListView) viewRoot.findViewById(R.id.listView);
        mPullRefreshListView.setAutoLoadOnBottomEnabled(true);
		actualListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		actualListView.setFadingEdgeLength(0);
		actualListView.setCacheColorHint(0);
		actualListView.setDividerHeight(0);
		actualListView.setDivider(null);
		// The adapter is created last, once actualListView exists; a call to setDataChanged before
		// initUI would find adapter null.
		initAdapter();
	}

	void initAdapter() {
		// baselist starts empty and is the same object the adapter shows, so adding to it and
		// calling setDataChanged is enough to display new rows.
		baselist = new ArrayList<T>();
		adapter = new TorsaVelAdapter<T>();
		// The adapter is given this fragment as its IAdapterView, which is why the class
		// implements that interface.
		adapter.setAdapterView(this);
		adapter.setList(baselist);
		actualListView.setAdapter(adapter);
	}
}
