package com.torsavel.postop.sdk.android.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable photo view of the sdk: com.github.chrisbanes.photoview.PhotoView.
 */
public class PhotoView extends com.github.chrisbanes.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
