package com.torsavel.postop.paitent.android.ui.widgets.pinnedheader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torsavel.postop.paitent.android.ui.widgets.SideBar;

/**
 * 分组列表：顶部固定显示第一可见行所在组的标题（适配器须实现SectionIndexer），下一组顶上来时把它推上去；
 * 滚动时同步右侧索引条的高亮字母
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private View headerView;
    private TextView headerText;
    private SideBar sideBar;
    private boolean headerVisible;
    private int headerOffset;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setSideBar(SideBar sideBar) {
        this.sideBar = sideBar;
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        headerText = findText(view);
        requestLayout();
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            updateHeader(getFirstVisiblePosition());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader(firstVisibleItem);
    }

    private void updateHeader(int firstVisibleItem) {
        ListAdapter adapter = getAdapter();
        int position = firstVisibleItem - getHeaderViewsCount();
        SectionIndexer indexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
        if (indexer == null && adapter instanceof android.widget.WrapperListAdapter
                && ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter() instanceof SectionIndexer) {
            indexer = (SectionIndexer) ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter();
        }
        if (headerView == null || indexer == null || position < 0) {
            headerVisible = false;
            return;
        }
        int section = indexer.getSectionForPosition(position);
        Object[] sections = indexer.getSections();
        if (section < 0 || sections == null || section >= sections.length) {
            headerVisible = false;
            return;
        }
        if (headerText != null) {
            headerText.setText(String.valueOf(sections[section]));
            headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }
        if (sideBar != null) {
            sideBar.setCurrentSection(section);
        }
        headerOffset = 0;
        int nextSectionStart = indexer.getPositionForSection(section + 1);
        View first = getChildAt(0);
        if (nextSectionStart == position + 1 && first != null && first.getBottom() < headerView.getHeight()) {
            headerOffset = first.getBottom() - headerView.getHeight();
        }
        headerVisible = true;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            canvas.save();
            canvas.translate(0, headerOffset);
            headerView.draw(canvas);
            canvas.restore();
        }
    }
}
