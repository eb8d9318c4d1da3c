package cn.quateza.patient.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.quateza.patient.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 多状态布局: shows its content, or a loading, error, net error, empty or other view
 * instead. Children tagged "empty" or "other" in the layout are those states' views; the other
 * children are the content. States without such a child get the default views.
 */
public class MultiStatusLayout extends FrameLayout {

    private final List<View> contentViews = new ArrayList<>();
    private View loadingView;
    private View errorView;
    private View netErrorView;
    private View emptyView;
    private View otherView;
    private OnReloadDataListener onReloadDataListener;

    public interface OnReloadDataListener {
        void reloadData();
    }

    public MultiStatusLayout(Context context) {
        super(context);
    }

    public MultiStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ("empty".equals(child.getTag())) {
                emptyView = child;
                child.setVisibility(GONE);
            } else if ("other".equals(child.getTag())) {
                otherView = child;
                child.setVisibility(GONE);
            } else {
                contentViews.add(child);
            }
        }
    }

    public void setOnReloadDataListener(OnReloadDataListener onReloadDataListener) {
        this.onReloadDataListener = onReloadDataListener;
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = addStatusView(R.layout.common_layout_status_loading);
        }
        show(loadingView);
    }

    public void showError() {
        if (errorView == null) {
            errorView = addReloadView(R.layout.common_layout_status_error);
        }
        show(errorView);
    }

    public void showNetError() {
        if (netErrorView == null) {
            netErrorView = addReloadView(R.layout.common_layout_status_net_error);
        }
        show(netErrorView);
    }

    public void showEmpty() {
        show(getEmptyView());
    }

    public void showOther() {
        show(getOtherView());
    }

    public void showContent() {
        show(null);
    }

    public View getEmptyView() {
        if (emptyView == null) {
            emptyView = addStatusView(R.layout.common_layout_status_empty);
        }
        return emptyView;
    }

    public View getOtherView() {
        return otherView;
    }

    /**
     * Shows the given status view alone, or the content when it is null.
     */
    private void show(View statusView) {
        for (View content : contentViews) {
            content.setVisibility(statusView == null ? VISIBLE : GONE);
        }
        View[] statusViews = {loadingView, errorView, netErrorView, emptyView, otherView};
        for (View view : statusViews) {
            if (view != null) {
                view.setVisibility(view == statusView ? VISIBLE : GONE);
            }
        }
    }

    private View addStatusView(int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    private View addReloadView(int layoutId) {
        View view = addStatusView(layoutId);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReloadDataListener != null) {
                    onReloadDataListener.reloadData();
                }
            }
        });
        return view;
    }
}
