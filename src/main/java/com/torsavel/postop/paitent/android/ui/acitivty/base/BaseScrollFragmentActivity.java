/*
 * Base activity for screens whose content sits in a pull-to-refresh scroll view. After the
 * parent's onCreate sequence, it finds the view by a fixed id, enables pulling in both directions
 * and routes pull-down to loadNewData and pull-up to loadMoreData. Subclasses end either indicator
 * separately or both at once when their load finishes.
 */
package com.torsavel.postop.paitent.android.ui.acitivty.base;

import android.os.Bundle;
import android.widget.ScrollView;

import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshBase;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * fragmentactivity基类
 *
 */
public abstract class BaseScrollFragmentActivity<T> extends BaseFragmentActivity implements
        PullToRefreshBase.OnRefreshListener {
    public PullToRefreshScrollView mPullRefreshScrollView;
    protected ScrollView actualScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent's initView and initUI, so the layout with R.id.scrollview must be
        // set by then.
        initScrollView();
    }

    private void initScrollView() {
        // The layout must contain this id; when it is missing, creation fails with the exception
        // below instead of later null access.
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);

        if (mPullRefreshScrollView == null) {
            throw new NullPointerException("mPullRefreshScrollView can not empty");
        }
        mPullRefreshScrollView.setAwaysPullUpDownEnable(true);
        actualScrollView = mPullRefreshScrollView.getRefreshableView();
        mPullRefreshScrollView.setOnRefreshListener(this);
    }

    /**
     * Ends both indicators and stamps the update time. The single-direction variants below do not
     * update the label.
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
     * Turns off manual pull-up and automatic bottom loading together.
     */
    protected void closePullUpRefresh() {
        if (mPullRefreshScrollView != null) {
            mPullRefreshScrollView.setPullLoadEnabled(false);
            mPullRefreshScrollView.setAutoLoadOnBottomEnabled(false);
        }
    }

    protected void closePullDownRefresh() {
        if (mPullRefreshScrollView != null) {
            mPullRefreshScrollView.setPullRefreshEnabled(false);
        }
    }

    // refresh_time
    protected String getTime() {
        // Gives a month-day hour:minute label for the last-updated text.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    public void onPullDownToRefresh() {
        // Unlike the list and grid bases, no paging state is reset here before loading.
        loadNewData();
    }

    protected abstract void loadNewData();

    @Override
    public void onPullUpToRefresh() {
        loadMoreData();
    }

    protected abstract void loadMoreData();
}
