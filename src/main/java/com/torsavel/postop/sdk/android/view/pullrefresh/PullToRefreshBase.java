package com.torsavel.postop.sdk.android.view.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view with pull-to-refresh: dragging down at the top past the header height and letting go
 * asks for a refresh (onPullDownToRefresh); with pull-load on, dragging up at the bottom asks for
 * more (onPullUpToRefresh). The owner ends each with onPullDownRefreshComplete /
 * onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private static final float FRICTION = 2.0f;

    protected T mRefreshableView;
    private final TextView mHeader;
    protected final TextView mFooter;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private OnRefreshListener mListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mPullDownRefreshing;
    protected boolean mPullUpRefreshing;
    private CharSequence mLastUpdatedLabel;
    private float mLastY = -1;
    private int mDragMode; // 0 none, 1 down, -1 up
    private float mDragDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = hintView(context);
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mFooter = hintView(context);
        mFooter.setVisibility(GONE);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * density)));
        initView();
    }

    private static TextView hintView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(13);
        return tv;
    }

    /**
     * Hook for subclasses, run once the views are made.
     */
    protected void initView() {
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The content is at its top. */
    protected abstract boolean isReadyForPullDown();

    /** The content is at its end. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdatedLabel = label;
    }

    public void onPullDownRefreshComplete() {
        mPullDownRefreshing = false;
        setHeaderHeight(0);
    }

    public void onPullUpRefreshComplete() {
        mPullUpRefreshing = false;
        if (mFooter.getVisibility() == VISIBLE && "加载中...".contentEquals(mFooter.getText())) {
            mFooter.setVisibility(GONE);
        }
    }

    /** Starts loading more (from a pull up or from reaching the end). */
    protected void startPullUp() {
        if (mPullUpRefreshing || mPullDownRefreshing || mListener == null) {
            return;
        }
        mPullUpRefreshing = true;
        mFooter.setText("加载中...");
        mFooter.setVisibility(VISIBLE);
        mListener.onPullUpToRefresh();
    }

    private void startPullDown() {
        mPullDownRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        mHeader.setText("正在刷新...");
        if (mListener != null) {
            mListener.onPullDownToRefresh();
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) mHeader.getLayoutParams();
        params.height = height;
        mHeader.setLayoutParams(params);
        mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragMode = 0;
                mDragDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                if (mPullDownRefreshing || mPullUpRefreshing || Math.abs(dy) < mTouchSlop) {
                    break;
                }
                if (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
                    mDragMode = 1;
                } else if (dy < 0 && mPullLoadEnabled && isReadyForPullUp()) {
                    mDragMode = -1;
                }
                if (mDragMode != 0) {
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragMode == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragDistance += (ev.getY() - mLastY) / FRICTION;
                mLastY = ev.getY();
                if (mDragMode == 1) {
                    int height = (int) Math.max(0, mDragDistance);
                    setHeaderHeight(height);
                    String hint = height >= mHeaderHeight ? "松开后刷新" : "下拉可以刷新";
                    mHeader.setText(mLastUpdatedLabel == null ? hint : hint + "\n最后更新：" + mLastUpdatedLabel);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragMode == 1) {
                    if (mDragDistance >= mHeaderHeight) {
                        startPullDown();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (-mDragDistance >= mTouchSlop) {
                    startPullUp();
                }
                mDragMode = 0;
                return true;
            default:
                return true;
        }
    }
}
