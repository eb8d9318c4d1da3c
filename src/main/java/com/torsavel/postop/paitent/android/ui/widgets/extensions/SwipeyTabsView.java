package com.torsavel.postop.paitent.android.ui.widgets.extensions;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 与ViewPager联动的横向标签条：当前页的标签滚到中间，指示条移到它下方并与它同宽；点标签翻到对应页；显示的页（含起初那页）报给 adapter
 */
public class SwipeyTabsView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabsLayout;
    private TabsAdapter adapter;
    private ViewPager viewPager;
    private View inderectorView;
    private int currentPosition;

    public SwipeyTabsView(Context context) {
        this(context, null);
    }

    public SwipeyTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(TabsAdapter adapter) {
        this.adapter = adapter;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
    }

    public void setInderectorView(View inderectorView) {
        this.inderectorView = inderectorView;
    }

    public void notifyDatasetChanged() {
        tabsLayout.removeAllViews();
        if (adapter == null || viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View tab = adapter.getView(i);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabsLayout.addView(tab);
        }
        currentPosition = viewPager.getCurrentItem();
        post(new Runnable() {
            @Override
            public void run() {
                scrollToTab(currentPosition);
                // the page shown first is reported as a swipe to it is
                if (adapter != null) {
                    adapter.onPageChanged(currentPosition);
                }
            }
        });
    }

    private void scrollToTab(int position) {
        View tab = tabsLayout.getChildAt(position);
        if (tab == null) {
            return;
        }
        int maxScrollX = Math.max(0, tabsLayout.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
        int scrollX = Math.min(maxScrollX, Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2));
        smoothScrollTo(scrollX, 0);
        if (inderectorView != null) {
            ViewGroup.LayoutParams params = inderectorView.getLayoutParams();
            params.width = tab.getWidth();
            inderectorView.setLayoutParams(params);
            inderectorView.setTranslationX(tab.getLeft() - scrollX);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        scrollToTab(position);
        if (adapter != null) {
            adapter.onPageChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
