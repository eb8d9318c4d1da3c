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
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshBase;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载的列表Fragment基类；适配器由子类自己设置
 */
public abstract class BaseListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener {

	public PullToRefreshListView mPullRefreshListView;
	public TextView list_empty;
	protected ListView actualListView;
	private LinearLayout ll_empty;

	@Override
	protected View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.activity_base_list_fragment, null);
		return viewRoot;
	}

	@Override
	protected void initUI() {
		list_empty = (TextView) viewRoot.findViewById(R.id.empty);
		ll_empty = (LinearLayout) viewRoot.findViewById(R.id.ll_empty);
		progressBar_View = viewRoot.findViewById(R.id.progressBar_View);
		iv_progress = (ImageView) viewRoot.findViewById(R.id.iv_progress);
		if (iv_progress != null && iv_progress.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) iv_progress.getDrawable()).start();
		}
		tv_message = (TextView) viewRoot.findViewById(R.id.tv_message);
		mPullRefreshListView = (PullToRefreshListView) viewRoot.findViewById(R.id.listView);
		mPullRefreshListView.setAutoLoadOnBottomEnabled(true);
		actualListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		actualListView.setFadingEdgeLength(0);
		actualListView.setCacheColorHint(0);
		actualListView.setDividerHeight(0);
		actualListView.setDivider(null);
	}

	/**
	 * 刷新结束并设置是否还有更多数据；子类在这里放数据
	 */
	protected void setAdapter(boolean hasmore) {
		onPullDownUpRefreshComplete(hasmore);
	}

	public void showEmptyMessage(String text) {
		if (!TextUtils.isEmpty(text) && !list_empty.getText().toString().equals(text))
			list_empty.setText(text);
		if (ll_empty != null)
			ll_empty.setVisibility(View.VISIBLE);
		list_empty.setVisibility(View.VISIBLE);
		if (actualListView.getEmptyView() == null) {
			actualListView.setEmptyView(list_empty);
		}
	}

	/**
	 * Shows the empty area with this picture.
	 */
	public void setEmptyImage(int resId) {
		ImageView iv_empty = (ImageView) viewRoot.findViewById(R.id.iv_empty);
		if (iv_empty != null)
			iv_empty.setImageResource(resId);
		if (ll_empty != null)
			ll_empty.setVisibility(View.VISIBLE);
	}

	public void hideEmptyMessage() {
		if (ll_empty != null)
			ll_empty.setVisibility(View.GONE);
		if (list_empty != null)
			list_empty.setVisibility(View.GONE);
	}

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
		hasMoreData(hasmore);
	}

	protected void onPullDownUpRefreshComplete() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onPullDownRefreshComplete();
			mPullRefreshListView.onPullUpRefreshComplete();
			mPullRefreshListView.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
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

	@Override
	public void onPullDownToRefresh() {
		resetLoadState();
		loadNewData();
	}

	@Override
	public void onPullUpToRefresh() {
		loadMoreData();
	}

	protected abstract void loadMoreData();

	protected abstract void loadNewData();
}
