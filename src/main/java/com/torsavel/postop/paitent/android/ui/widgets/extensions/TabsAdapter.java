package com.torsavel.postop.paitent.android.ui.widgets.extensions;

import android.view.View;

/**
 * SwipeyTabsView的标签数据：每页一个标签视图，换页时通知
 */
public interface TabsAdapter {

    View getView(int position);

    void onPageChanged(int position);
}
