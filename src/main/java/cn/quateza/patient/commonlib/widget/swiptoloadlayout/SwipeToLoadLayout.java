package cn.quateza.patient.commonlib.widget.swiptoloadlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import cn.quateza.patient.commonlib.R;

/**
 * Pull-to-refresh and pull-up-to-load-more around one scrolling child (the target). A child that
 * is a SwipeRefreshTrigger is the header, one that is a SwipeLoadMoreTrigger the footer; they show
 * above and below the target as it is pulled. Pulling the target down past the trigger distance
 * refreshes, pulling it up past the footer's height loads more; setRefreshing(true) and
 * setLoadingMore(true) do the same from code, and false ends them.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_SWIPING_REFRESH = 1;
    private static final int STATUS_REFRESHING = 2;
    private static final int STATUS_SWIPING_LOAD_MORE = 3;
    private static final int STATUS_LOADING_MORE = 4;
    private static final float DRAG_RATIO = 0.5f;
    private static final int SCROLL_DURATION = 200;

    private View headerView;
    private View targetView;
    private View footerView;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private int status = STATUS_DEFAULT;
    /** Offset of the target: positive pulled down, negative pulled up. */
    private int offset;
    private final int touchSlop;
    private final int defaultTriggerOffset;
    private float downY;
    private float lastY;
    private ValueAnimator animator;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTriggerOffset = getResources().getDimensionPixelOffset(R.dimen.common_refresh_header_layout_default_height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeRefreshTrigger && headerView == null) {
                headerView = child;
            } else if (child instanceof SwipeLoadMoreTrigger && footerView == null) {
                footerView = child;
            } else if (targetView == null) {
                targetView = child;
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return status == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return status == STATUS_LOADING_MORE;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (status != STATUS_REFRESHING && refreshEnabled) {
                trigger(headerView).onPrepare();
                startRefresh();
            }
        } else if (status == STATUS_REFRESHING) {
            finish(headerView);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (status != STATUS_LOADING_MORE && loadMoreEnabled) {
                trigger(footerView).onPrepare();
                startLoadMore();
            }
        } else if (status == STATUS_LOADING_MORE) {
            finish(footerView);
        }
    }

    private void startRefresh() {
        status = STATUS_REFRESHING;
        animateTo(refreshOffset(), null);
        if (headerView instanceof SwipeRefreshTrigger) {
            ((SwipeRefreshTrigger) headerView).onRefresh();
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        status = STATUS_LOADING_MORE;
        animateTo(-loadMoreOffset(), null);
        if (footerView instanceof SwipeLoadMoreTrigger) {
            ((SwipeLoadMoreTrigger) footerView).onLoadMore();
        }
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private void finish(View triggerView) {
        trigger(triggerView).onComplete();
        scrollBack(triggerView);
    }

    private void scrollBack(final View triggerView) {
        status = STATUS_DEFAULT;
        animateTo(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                trigger(triggerView).onReset();
            }
        });
    }

    private int refreshOffset() {
        return headerView != null && headerView.getMeasuredHeight() > 0 ? headerView.getMeasuredHeight() : defaultTriggerOffset;
    }

    private int loadMoreOffset() {
        return footerView != null && footerView.getMeasuredHeight() > 0 ? footerView.getMeasuredHeight() : defaultTriggerOffset;
    }

    private static final SwipeTrigger NO_TRIGGER = new SwipeTrigger() {
        @Override
        public void onReset() {
        }

        @Override
        public void onPrepare() {
        }

        @Override
        public void onMove(int y, boolean isComplete, boolean automatic) {
        }

        @Override
        public void onRelease() {
        }

        @Override
        public void onComplete() {
        }
    };

    private static SwipeTrigger trigger(View view) {
        return view instanceof SwipeTrigger ? (SwipeTrigger) view : NO_TRIGGER;
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (targetView != null) {
            targetView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        for (View edge : new View[]{headerView, footerView}) {
            if (edge != null) {
                measureChild(edge, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (targetView != null) {
            targetView.layout(left, top + offset, left + targetView.getMeasuredWidth(), top + offset + targetView.getMeasuredHeight());
        }
        if (headerView != null) {
            int bottom = top + offset;
            headerView.layout(left, bottom - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), bottom);
        }
        if (footerView != null) {
            int footerTop = getMeasuredHeight() - getPaddingBottom() + offset;
            footerView.layout(left, footerTop, left + footerView.getMeasuredWidth(), footerTop + footerView.getMeasuredHeight());
        }
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        requestLayout();
    }

    private void animateTo(int to, AnimatorListenerAdapter endListener) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(SCROLL_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        if (endListener != null) {
            animator.addListener(endListener);
        }
        animator.start();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (targetView == null || status == STATUS_REFRESHING || status == STATUS_LOADING_MORE) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && refreshEnabled && !targetView.canScrollVertically(-1)) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    status = STATUS_SWIPING_REFRESH;
                    trigger(headerView).onPrepare();
                } else if (dy < -touchSlop && loadMoreEnabled && !targetView.canScrollVertically(1)) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    status = STATUS_SWIPING_LOAD_MORE;
                    trigger(footerView).onPrepare();
                } else {
                    return false;
                }
                lastY = event.getY();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (status != STATUS_SWIPING_REFRESH && status != STATUS_SWIPING_LOAD_MORE) {
            return event.getActionMasked() == MotionEvent.ACTION_DOWN && targetView != null;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int newOffset = offset + (int) ((event.getY() - lastY) * DRAG_RATIO);
                lastY = event.getY();
                newOffset = status == STATUS_SWIPING_REFRESH ? Math.max(0, newOffset) : Math.min(0, newOffset);
                setOffset(newOffset);
                trigger(status == STATUS_SWIPING_REFRESH ? headerView : footerView).onMove(newOffset, false, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean refresh = status == STATUS_SWIPING_REFRESH;
                View triggerView = refresh ? headerView : footerView;
                trigger(triggerView).onRelease();
                if (refresh && offset >= refreshOffset()) {
                    startRefresh();
                } else if (!refresh && -offset >= loadMoreOffset()) {
                    startLoadMore();
                } else {
                    scrollBack(triggerView);
                }
                return true;
            default:
                return true;
        }
    }
}
