package com.torsavel.postop.sdk.android.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * Pull-to-refresh over a list or grid: also loads more by itself when the end comes into view
 * (setAutoLoadOnBottomEnabled), while there is more (setHasMoreData); after a failed load the
 * footer offers a tap to try again (setLoadMoreError).
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private boolean mAutoLoadOnBottom;
    private boolean mHasMoreData = true;
    private AbsListView.OnScrollListener mOnScrollListener;

    public PullToRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshableView.setOnScrollListener(this);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("加载失败，点击重试".contentEquals(mFooter.getText())) {
                    startPullUp();
                }
            }
        });
    }

    /**
     * A listener of the list's scrolling, told after the auto-load check.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setAutoLoadOnBottomEnabled(boolean enabled) {
        mAutoLoadOnBottom = enabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        if (!hasMoreData) {
            mFooter.setText("没有更多了");
            mFooter.setVisibility(isEmpty() ? GONE : VISIBLE);
        } else if ("没有更多了".contentEquals(mFooter.getText())) {
            mFooter.setVisibility(GONE);
        }
    }

    public void setLoadMoreError(boolean isError) {
        if (isError) {
            mPullUpRefreshing = false;
            mFooter.setText("加载失败，点击重试");
            mFooter.setVisibility(VISIBLE);
        }
    }

    private boolean isEmpty() {
        Adapter adapter = mRefreshableView.getAdapter();
        return adapter == null || adapter.getCount() == 0;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return mRefreshableView.getChildCount() == 0
                || (mRefreshableView.getFirstVisiblePosition() == 0
                && mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        if (isEmpty()) {
            return false;
        }
        int last = mRefreshableView.getChildCount() - 1;
        return mRefreshableView.getLastVisiblePosition() == mRefreshableView.getAdapter().getCount() - 1
                && mRefreshableView.getChildAt(last).getBottom() <= mRefreshableView.getHeight();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mAutoLoadOnBottom && mHasMoreData && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
            startPullUp();
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
