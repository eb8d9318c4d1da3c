/*
 * Base activity for screens built around a pull-to-refresh list. Its initUI finds the list, the
 * empty-text view and an optional empty container, and registers itself as the refresh listener.
 * Because the parent calls initUI only when intentData returns true, the list exists only on that
 * path; every helper below checks for null and does nothing otherwise. Pull down resets the paging
 * state and calls loadNewData. Pull up calls loadMoreData. The completion helpers stop both
 * indicators, stamp the time and record whether more pages exist.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base;

import android.text.TextUtils;
import android.view.View;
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
 * fragmentactivity基类
 *
 */
public abstract class BaseListFragmentActivity<T> extends BaseFragmentActivity implements
        PullToRefreshBase.OnRefreshListener {
    protected PullToRefreshListView mPullRefreshListView;
    protected ListView actualListView;
    protected TextView emptyView;
    private LinearLayout ll_empty;

    @Override
    protected void initUI() {
        // A subclass that overrides initUI without calling super leaves the list fields null, and
        // the null guards then turn the helpers into no-ops.
        initListView(R.id.empty, R.id.listView);
    }

    /**
     * Shows the empty text and the optional ll_empty container. The text is replaced only when it
     * is non-empty and different, and the empty view is bound to the list only once.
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
        if (ll_empty != null) {
            ll_empty.setVisibility(View.VISIBLE);
        }
        if (actualListView != null && actualListView.getEmptyView() == null) {
            actualListView.setEmptyView(emptyView);
        }
    }

    /**
     * Hides the container and the text; the list's empty-view binding is left as it is.
     */
    public void hideEmptyMessage() {
        if (ll_empty != null) {
            ll_empty.setVisibility(View.GONE);
        }
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * An id of 0 skips that lookup, and a missing list throws at once. ll_empty is optional and
     * may stay null. The list gets no edge fade, a zero cache colour hint, and a drawable divider
     * 2 pixels high.
     */
    private void initListView(int emptyViewId, int listViewId) {
        if (emptyViewId != 0)
            emptyView = (TextView) findViewById(emptyViewId);
        if (listViewId != 0)
            mPullRefreshListView = (PullToRefreshListView) findViewById(listViewId);
        if (mPullRefreshListView == null) {
            throw new NullPointerException("mPullRefreshListView can not empty");
        }
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        mPullRefreshListView.setAutoLoadOnBottomEnabled(true);
        actualListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
        actualListView.setFadingEdgeLength(0);
        actualListView.setCacheColorHint(0);
        actualListView.setDivider(getResources().getDrawable(R.drawable.ic_tag_horizontal_line));
        actualListView.setDividerHeight(2);

    }

    // refresh_time
    protected String getTime() {
        // Gives a month-day hour:minute label for the last-updated text.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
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

    /**
     * Only finishes the refresh and applies hasmore; it does not touch the list's adapter.
     */
    public void setAdapter(boolean hasmore){
        onPullDownUpRefreshComplete(hasmore);
    }

    public void hasMoreData(boolean hasMore) {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setHasMoreData(hasMore);
        }

    }

    /**
     * Both indicators are completed first, and the has-more state is set afterwards.
     */
    protected void onPullDownUpRefreshComplete(boolean hasmore) {
        onPullDownUpRefreshComplete();
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setHasMoreData(hasmore);
        }
    }

    protected void onPullDownUpRefreshComplete() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.onPullDownRefreshComplete();
            mPullRefreshListView.onPullUpRefreshComplete();
            mPullRefreshListView.setLastUpdatedLabel(getTime());
        }
    }

    /**
     * Turns off manual pull-up and automatic bottom loading together; there is no matching call
     * that turns them back on.
     */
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


    /**
     * The reverse of closePullDownRefresh, so pull-down can be switched off while loading and on
     * again later.
     */
    protected void openPullDownRefresh() {
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setPullRefreshEnabled(true);
        }
    }
    @Override
    public void onPullDownToRefresh() {
        // The paging state is reset before loadNewData, so paging works again after an earlier
        // end-of-data or error.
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
