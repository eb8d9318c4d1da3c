package com.torsavel.postop.paitent.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import cn.quateza.patient.resource.widget.CircleImageView;

/**
 * 无白边的圆形头像
 */
public class CircleImageWithoutWhiteSideView extends CircleImageView {

    public CircleImageWithoutWhiteSideView(Context context) {
        super(context);
    }

    public CircleImageWithoutWhiteSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
