/*
 * Groups a View and its list position with a result path and a cached Bitmap.
 */
package com.quateza.patient.domainlib.blur;

import android.graphics.Bitmap;
import android.view.View;

import java.lang.ref.SoftReference;

public class BitmapAndViewDomain {
    public View view;
    public int position;
    public String resultPath;
    /**
     * The collector may clear a soft reference under memory pressure, so get() can return null.
     */
    public SoftReference<Bitmap> softReference;
}
