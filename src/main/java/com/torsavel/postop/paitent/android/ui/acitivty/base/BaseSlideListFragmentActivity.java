package com.torsavel.postop.paitent.android.ui.acitivty.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.sdk.android.view.SideslipListView;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshBase;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshSideslipListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 条目可侧滑（露出R.id.delete）的下拉刷新列表页；布局里须有R.id.listView，设置布局时即取到列表
 */
public abstract class BaseSlideListFragmentActivity extends BaseFragmentActivity implements
        PullToRefreshBase.OnRefreshListener {

    protected PullToRefreshSideslipListView mPullRefreshListView;
    protected SideslipListView actualListView;
    protected TextView emptyView;
    private View ll_empty;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mPullRefreshListView = (PullToRefreshSideslipListView) findViewById(R.id.listView);
        if (mPullRefreshListView == null) {
            throw new NullPointerException("mPullRefreshListView can not empty");
        }
        emptyView = (TextView) findViewById(R.id.empty);
        ll_empty = findViewById(R.id.ll_empty);
        mPullRefreshListView.setAutoLoadOnBottomEnabled(true);
        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setHideViewId(R.id.delete);
        mPullRefreshListView.setOnRefreshListener(this);
        actualListView.setFadingEdgeLength(0);
        actualListView.setCacheColorHint(0);
        actualListView.setDivider(null);
        actualListView.setDividerHeight(0);
    }

    /**
     * 列表已在setContentView时取到，这里无需再做
     */
    @Override
    protected void initUI() {
    }

    public void showEmptyMessage(String text) {
        if (emptyView != null && !TextUtils.isEmpty(text)) {
            emptyView.setText(text);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (ll_empty != null) {
            ll_empty.setVisibility(View.VISIBLE);
        }
        if (actualListView.getEmptyView() == null && emptyView != null) {
            actualListView.setEmptyView(emptyView);
        }
    }

    public void hideEmptyMessage() {
        if (ll_empty != null) {
            ll_empty.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void resetLoadState() {
        loadMoreError(false);
        hasMoreData(true);
    }

    public void loadMoreError(boolean isError) {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setLoadMoreError(isError);
        }
    }

    public void hasMoreData(boolean hasMore) {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setHasMoreData(hasMore);
        }
    }

    protected void onPullDownUpRefreshComplete(boolean hasmore) {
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
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setPullRefreshEnabled(false);
        }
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

    protected abstract void loadNewData();

    protected abstract void loadMoreData();
}
