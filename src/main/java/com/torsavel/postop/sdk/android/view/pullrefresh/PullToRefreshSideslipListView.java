package com.torsavel.postop.sdk.android.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.torsavel.postop.sdk.android.view.SideslipListView;

public class PullToRefreshSideslipListView extends PullToRefreshAdapterViewBase<SideslipListView> {

    public PullToRefreshSideslipListView(Context context) {
        this(context, null);
    }

    public PullToRefreshSideslipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SideslipListView createRefreshableView(Context context, AttributeSet attrs) {
        SideslipListView listView = new SideslipListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }
}
