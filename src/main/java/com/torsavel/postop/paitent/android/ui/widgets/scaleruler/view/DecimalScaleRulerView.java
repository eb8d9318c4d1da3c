package com.torsavel.postop.paitent.android.ui.widgets.scaleruler.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带小数的横向刻度尺：the blur module's ruler (setParam, initViewParam, OnValueChangeListener) under the
 * name the app's layouts and screens use.
 */
public class DecimalScaleRulerView extends cn.quateza.patient.blur.widget.DecimalScaleRulerView {

    public DecimalScaleRulerView(Context context) {
        super(context);
    }

    public DecimalScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
