package com.torsavel.postop.paitent.android.ui.widgets.Labels;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标签的流式布局：子控件从左到右排，放不下时换行（排布同com.zhy.view.flowlayout.FlowLayout）
 */
public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
