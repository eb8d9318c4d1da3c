package com.torsavel.postop.sdk.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round image view of the sdk: cn.quateza.patient.resource.widget.CircleImageView.
 */
public class CircleImageView extends cn.quateza.patient.resource.widget.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
