package com.torsavel.postop.sdk.android.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull-to-refresh over a ScrollView; the layout's children go into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        this(context, null);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    /**
     * Both pulls at once: refresh at the top and load more at the end.
     */
    public void setAwaysPullUpDownEnable(boolean enabled) {
        setPullRefreshEnabled(enabled);
        setPullLoadEnabled(enabled);
    }

    /**
     * Loads more by itself once the content is scrolled to its end.
     */
    public void setAutoLoadOnBottomEnabled(boolean enabled) {
        mRefreshableView.setOnScrollChangeListener(!enabled ? null : new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY && isPullLoadEnabled() && isReadyForPullUp()) {
                    startPullUp();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // children declared in the layout belong inside the scroll view
        while (getChildCount() > 3) {
            View child = getChildAt(3);
            removeViewAt(3);
            mRefreshableView.addView(child);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        View child = mRefreshableView.getChildAt(0);
        return child != null && mRefreshableView.getScrollY() + mRefreshableView.getHeight() >= child.getHeight();
    }
}
