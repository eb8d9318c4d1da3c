/*
 * Base activity for screens built around a pull-to-refresh grid. After the parent's onCreate
 * sequence has run, it finds the grid and the empty-text view by fixed ids and registers itself as
 * the refresh listener. Pull down resets the paging state and calls loadNewData. Pull up calls
 * loadMoreData. Subclasses report the end of a load through the completion helpers, which stop
 * both indicators, stamp the time and record whether more pages exist.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshBase;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * fragmentactivity基类
 *
 */
public abstract class BaseGridFragmentActivity<T> extends BaseFragmentActivity implements
        PullToRefreshBase.OnRefreshListener {
    protected PullToRefreshGridView mPullRefreshGridView;
    protected GridView actualGridView;
    protected TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent's initView and initUI, so the layout holding R.id.gridView must
        // already be set by then or creation fails.
        initListView(R.id.empty, R.id.gridView);
    }

    /**
     * The text is changed only when it is non-empty and different from the current text. The view
     * is always made visible, and it is bound to the grid as its empty view only the first time.
     */
    public void showEmptyMessage(String text) {
        if (emptyView != null && !TextUtils.isEmpty(text)) {
            if (!emptyView.getText().toString().equals(text)) {
                emptyView.setText(text);
            }
        }
        if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (actualGridView != null && actualGridView.getEmptyView() == null) {
            actualGridView.setEmptyView(emptyView);
        }
    }


    public void hideEmptyMessage() {
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * An id of 0 skips that lookup. A missing grid throws at once, while a missing empty view only
     * leaves emptyView null. Zero fading edge and a zero cache colour hint turn off the edge fade
     * and the scroll cache background.
     */
    private void initListView(int emptyViewId, int listViewId) {
        if (emptyViewId != 0)
            emptyView = (TextView) findViewById(emptyViewId);
        if (listViewId != 0)
            mPullRefreshGridView = (PullToRefreshGridView) findViewById(listViewId);
        if (mPullRefreshGridView == null) {
            throw new NullPointerException("mPullRefreshListView can not empty");
        }
        mPullRefreshGridView.setAutoLoadOnBottomEnabled(true);
        actualGridView = mPullRefreshGridView.getRefreshableView();
        mPullRefreshGridView.setOnRefreshListener(this);
        actualGridView.setFadingEdgeLength(0);
        actualGridView.setCacheColorHint(0);
    }

    // refresh_time
    protected String getTime() {
        // Gives a month-day hour:minute label for the last-updated text, with a new formatter on
        // each call.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Clears any load-more error and marks more data available, so paging can start again after a
     * fresh load.
     */
    public void resetLoadState() {
        loadMoreError(false);
        hasMoreData(true);
    }

    public void loadMoreError(boolean isError) {
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.setLoadMoreError(isError);
        }

    }

    public void hasMoreData(boolean hasMore) {
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.setHasMoreData(hasMore);
        }

    }

    /**
     * Both indicators are completed first, and the has-more state is applied afterwards, so it
     * reflects the latest page.
     */
    protected void onPullDownUpRefreshComplete(boolean hasmore) {
        onPullDownUpRefreshComplete();
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.setHasMoreData(hasmore);
        }
    }

    protected void onPullDownUpRefreshComplete() {
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.onPullDownRefreshComplete();
            mPullRefreshGridView.onPullUpRefreshComplete();
            mPullRefreshGridView.setLastUpdatedLabel(getTime());
        }
    }

    /**
     * Turns off both manual pull-up and automatic loading at the bottom; nothing here turns them
     * back on.
     */
    protected void closePullUpRefresh() {
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.setPullLoadEnabled(false);
            mPullRefreshGridView.setAutoLoadOnBottomEnabled(false);
        }
    }

    protected void closePullDownRefresh() {
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.setPullRefreshEnabled(false);
        }
    }

    @Override
    public void onPullDownToRefresh() {
        // The paging state is reset before loading, so a list that earlier reached its end or
        // failed can page again after a pull-down.
        resetLoadState();
        loadNewData();
    }

    protected abstract void loadNewData();

    @Override
    public void onPullUpToRefresh() {
        loadMoreData();
    }

    protected abstract void loadMoreData();
}
