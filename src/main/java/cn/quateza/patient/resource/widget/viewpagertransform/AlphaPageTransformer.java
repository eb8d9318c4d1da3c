package cn.quateza.patient.resource.widget.viewpagertransform;

import android.support.v4.view.ViewPager;
import android.view.View;

public class AlphaPageTransformer implements ViewPager.PageTransformer{
	/**
	 * Alpha for pages fully off-screen. Pages in view fade linearly from this value up to 1 at the
	 * centre.
	 */
	private static final float DEFAULT_MIN_ALPHA = 0.5f;
    private float mMinAlpha = DEFAULT_MIN_ALPHA;

    @Override
    public void transformPage(View page, float position) {

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(mMinAlpha);
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to fade the page as well
            if (position < 0) { //[-1,0]
                // For example, position -0.5 gives 0.5 + 0.5 × 0.5 = 0.75, and position 0 gives 1.
                float factor = mMinAlpha + (1 - mMinAlpha) * (1 + position);
                page.setAlpha(factor);
            } else { //[0,1]
                // Mirrors the left side, so position 0.25 gives 0.5 + 0.5 × 0.75 = 0.875.
                float factor = mMinAlpha + (1 - mMinAlpha) * (1 - position);
                page.setAlpha(factor);
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(mMinAlpha);
        }
    }
}
